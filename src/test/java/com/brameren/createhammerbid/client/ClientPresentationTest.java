/*
 * Checks client-side presentation of the mod: connected-texture rules of the brass-framed blocks,
 * item summaries and the specimen capsule model property, rainbow tooltips for compressed
 * capsules, menus opening their screens with translated labels, and that every translation key
 * found in the main sources has an English entry. One server and one viewing player are started
 * for the whole class and shared by all tests. Blocks are set on the server level, and the
 * connected-texture contexts are then built from the client's level. The KEY pattern is used both
 * to harvest keys from the source text and to catch any rendered label that still reads as a raw
 * key.
 */
package com.brameren.createhammerbid.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brameren.createhammerbid.CreateHammerBid;
import com.brameren.createhammerbid.TestWorld;
import com.brameren.createhammerbid.auction.AuctionFixture;
import com.brameren.createhammerbid.auction.BidResult;
import com.brameren.createhammerbid.client.gui.AuctionDisplayScreen;
import com.brameren.createhammerbid.client.gui.AuctioneerControlScreen;
import com.brameren.createhammerbid.client.gui.BidScreen;
import com.brameren.createhammerbid.item.data.SpecimenData;
import com.brameren.createhammerbid.registry.ModBlocks;
import com.brameren.createhammerbid.registry.ModDataComponents;
import com.brameren.createhammerbid.registry.ModItems;
import com.brameren.createhammerbid.registry.ModMenus;
import com.google.gson.JsonParser;
import com.simibubi.create.foundation.block.connected.CTModel;
import com.simibubi.create.foundation.block.connected.ConnectedTextureBehaviour;
import com.simibubi.create.foundation.block.connected.ConnectedTextureBehaviour.CTContext;
import com.simibubi.create.foundation.data.CreateRegistrate;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.renderer.item.ItemPropertyFunction;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import start.Start;

class ClientPresentationTest {
    /**
     * Matches an optional word and dot, then the mod id segment, then dotted word characters, e.g.
     * "gui.create_hammer_bid.bid.title" or "create_hammer_bid.configuration.x"; the tail may end
     * in a dot, which the prefix search relies on.
     */
    private static final Pattern KEY = Pattern.compile("[A-Za-z_]*\\.?create_hammer_bid\\.[A-Za-z0-9_.]*");
    static MinecraftServer server;
    static ServerPlayer viewer;

    @BeforeAll
    static void start() {
        server = TestWorld.newServer();
        viewer = TestWorld.login(server, "Viewer");
    }

    @AfterAll
    static void stop() {
        // The client screen is cleared before the server stops, so no open screen outlives the
        // world it shows.
        Minecraft.getInstance().setScreen(null);
        server.stop();
    }

    /** Job 3: stairs and slabs join only their own half/type, the trim only trim; the trim's top takes its own shift, a stair's side none. */
    @Test
    void connectedTexturesRegisterTheCasingsAndTheirRules() {
        BlockState stair = ModBlocks.BRASS_FRAMED_STAIRS.get().defaultBlockState();
        BlockState slab = ModBlocks.BRASS_FRAMED_SLAB.get().defaultBlockState();
        BlockState trim = ModBlocks.BRASS_FRAMED_TRIM.get().defaultBlockState();
        // On the top face east reads as right, west as left and north as up: a matching stair to
        // the east joins, but a top-half stair to the west and a slab to the north do not.
        CTContext stairs = row(new BlockPos(0, 100, 0), stair, stair, stair.setValue(StairBlock.HALF, Half.TOP), slab);
        assertTrue(stairs.right() && !stairs.left() && !stairs.up(), stairs.toString());
        // Bottom slabs join each other but not a top slab or a stair.
        CTContext slabs = row(new BlockPos(0, 100, 5), slab, slab, slab.setValue(SlabBlock.TYPE, SlabType.TOP), stair);
        assertTrue(slabs.right() && !slabs.left() && !slabs.up(), slabs.toString());
        // Trim joins trim only, not the pillar or a stair.
        CTContext column = row(new BlockPos(0, 100, 10), trim, trim, ModBlocks.BRASS_FRAMED_PILLAR.get().defaultBlockState(), stair);
        assertTrue(column.right() && !column.left() && !column.up(), column.toString());
        // The trim gives its top face its own sprite shift and its sides the plain trim shift,
        // while a stair's side gets no shift at all (null).
        assertSame(ModSpriteShifts.BRASS_FRAMED_TRIM_TOP, behaviour(trim.getBlock()).getShift(trim, Direction.UP, null));
        assertSame(ModSpriteShifts.BRASS_FRAMED_TRIM, behaviour(trim.getBlock()).getShift(trim, Direction.NORTH, null));
        assertNull(behaviour(stair.getBlock()).getShift(stair, Direction.NORTH, null));
    }

    /** Job 4: the described items show their summary; the capsules' specimen property reads 0, 1, 2 as their models expect. */
    @Test
    void itemDescriptionsAndTheSpecimenProperty() throws IOException {
        for (Item item : List.of(ModItems.AUCTION_DISPLAY_CASE.get(), ModItems.AUCTIONEER_LEDGER.get(), ModItems.BIDDER_PADDLE.get(),
                ModItems.VAULT_ACCOUNT_CARD.get(), ModItems.CONTAINMENT_CHAMBER_CORE.get(), ModItems.ANDESITE_SPECIMEN_CAPSULE.get(),
                ModItems.BRASS_SPECIMEN_CAPSULE.get(), ModItems.STURDY_SPECIMEN_CAPSULE.get(), ModItems.NETHERITE_SPECIMEN_CAPSULE.get())) {
            String key = item.getDescriptionId() + ".tooltip.summary";
            String summary = Component.translatable(key).getString();
            // Component.translatable hands back the key itself when no translation exists, so a
            // differing string proves the lang file has the summary.
            assertNotEquals(key, summary);
            String shown = tooltip(new ItemStack(item)).stream().map(Component::getString).collect(Collectors.joining("\n"));
            // Underscores are stripped from the summary before searching, since the shown tooltip
            // text does not contain them.
            assertTrue(shown.contains(summary.replace("_", "")), shown);
        }
        for (Item capsule : List.of(ModItems.ANDESITE_SPECIMEN_CAPSULE.get(), ModItems.BRASS_SPECIMEN_CAPSULE.get(),
                ModItems.STURDY_SPECIMEN_CAPSULE.get(), ModItems.NETHERITE_SPECIMEN_CAPSULE.get())) {
            ItemPropertyFunction specimen = ItemProperties.getProperty(capsule, ModItemProperties.SPECIMEN);
            assertNotNull(specimen, capsule.toString());
            // The property reads 0 for an empty capsule, 1 for one holding a specimen and 2 for a
            // compressed one.
            assertEquals(0f, specimen.call(new ItemStack(capsule), null, null, 0));
            assertEquals(1f, specimen.call(capsule(capsule, false), null, null, 0));
            assertEquals(2f, specimen.call(capsule(capsule, true), null, null, 0));
            String path = "assets/create_hammer_bid/models/item/" + BuiltInRegistries.ITEM.getKey(capsule).getPath() + ".json";
            // Each override in the capsule's item model must predicate on the specimen property,
            // so the 0/1/2 values above actually select models.
            try (InputStreamReader in = new InputStreamReader(getClass().getClassLoader().getResourceAsStream(path), StandardCharsets.UTF_8)) {
                JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("overrides").forEach(o -> assertTrue(
                        o.getAsJsonObject().getAsJsonObject("predicate").has(ModItemProperties.SPECIMEN.toString()), path));
            }
        }
    }

    /** Job 5: a compressed capsule's first tooltip line and border go rainbow; a plain filled one keeps its colours. */
    @Test
    void compressedCapsuleTooltipGoesRainbow() {
        ItemStack marked = capsule(ModItems.BRASS_SPECIMEN_CAPSULE.get(), true);
        ItemStack plain = capsule(ModItems.BRASS_SPECIMEN_CAPSULE.get(), false);
        List<Component> lines = tooltip(marked);
        assertEquals(marked.getHoverName().getString(), lines.get(0).getString());
        // A rainbow first line is split into coloured siblings; more than three distinct colours
        // is taken as rainbow, whereas the plain capsule's siblings have no colour.
        Set<Object> colours = lines.get(0).getSiblings().stream().map(c -> c.getStyle().getColor()).collect(Collectors.toSet());
        assertTrue(colours.size() > 3, "rainbow: " + colours);
        assertTrue(tooltip(plain).get(0).getSiblings().stream().allMatch(c -> c.getStyle().getColor() == null));

        GuiGraphics graphics = new GuiGraphics();
        graphics.renderTooltip(Minecraft.getInstance().font, lines, marked, 10, 10);
        graphics.renderTooltip(Minecraft.getInstance().font, tooltip(plain), plain, 10, 10);
        GuiGraphics.Tooltip rainbow = (GuiGraphics.Tooltip) graphics.drawn.get(0);
        GuiGraphics.Tooltip normal = (GuiGraphics.Tooltip) graphics.drawn.get(1);
        // The unsigned shift keeps only the top byte, so the border must be fully opaque even
        // though the int is negative.
        assertEquals(0xff, rainbow.borderStart() >>> 24);
        // The rainbow border differs from the plain one and its start and end colours differ, so
        // it forms a gradient.
        assertNotEquals(normal.borderStart(), rainbow.borderStart());
        assertNotEquals(rainbow.borderStart(), rainbow.borderEnd());
    }

    /** Job 6: the display case, auctioneer console and bid menus open their screens with English labels; the config screen factory is there. */
    @Test
    void menusOpenTheirScreensWithLangLabels() {
        BlockPos pos = new BlockPos(30, 100, 30);
        AuctionFixture.caseWithStation(viewer, pos);
        TestWorld.hold(viewer, ItemStack.EMPTY);
        // An empty hand on the case opens the display menu; after an item is shown, using it with
        // a ledger opens the auctioneer console.
        TestWorld.useOn(viewer, pos);
        assertScreen(AuctionDisplayScreen.class, ModMenus.AUCTION_DISPLAY.get(), "block.create_hammer_bid.auction_display_case");
        viewer.closeContainer();

        AuctionFixture.putOnDisplay(viewer, pos, new ItemStack(Items.DIAMOND));
        AuctionFixture.holdLedger(viewer);
        TestWorld.useOn(viewer, pos);
        assertScreen(AuctioneerControlScreen.class, ModMenus.AUCTIONEER_CONTROL.get(), "gui.create_hammer_bid.auctioneer.title");
        viewer.closeContainer();

        AuctionFixture.startAuction(viewer, pos, new ItemStack(Items.CYAN_DYE), 10, 2, 5);
        viewer.closeContainer();
        AuctionFixture.openBidScreen(viewer, pos);
        assertScreen(BidScreen.class, ModMenus.BID.get(), "gui.create_hammer_bid.bid.title");
        viewer.closeContainer();

        // The mod's container must supply a config screen factory that builds NeoForge's generic
        // configuration screen.
        Optional<IConfigScreenFactory> factory = Start.boot().getCustomExtension(IConfigScreenFactory.class);
        assertInstanceOf(ConfigurationScreen.class, factory.orElseThrow().createScreen(Start.boot(), null));
    }

    /** Job 7: every translation key the mod's code forms (literal or prefix + word) reads as English from the lang file. */
    @Test
    void everyKeyTheCodeUsesReadsAsEnglish() throws IOException {
        Set<String> keys = new TreeSet<>();
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            for (Path file : files.filter(f -> f.toString().endsWith(".java")).toList()) {
                String src = Files.readString(file);
                // Collects whole quoted keys; the last character must be a letter, digit or
                // underscore, so a prefix ending in a dot is not taken as a key.
                find("\"(" + KEY.pattern() + "[A-Za-z0-9_])\"", src).forEach(keys::add);
                // Finds a quoted prefix ending in a dot joined to a variable, as in
                // "gui.create_hammer_bid.bid." + name.
                Matcher prefix = Pattern.compile("\"(" + KEY.pattern() + "\\.)\" \\+ (\\w+)").matcher(src);
                while (prefix.find()) {
                    String p = prefix.group(1), var = prefix.group(2);
                    // For a prefix joined to a switch expression, every `-> "word"` in the file
                    // gives a suffix, plus a "_at" variant when the file appends "_at".
                    if (var.equals("switch")) {
                        for (String word : find("-> \"([a-z_]+)\"", src)) {
                            keys.add(p + word);
                            if (src.contains("+ \"_at\"")) keys.add(p + word + "_at");
                        }
                    } else {
                        // Otherwise each method with a String parameter of that name counts as a
                        // helper, and each literal passed to it completes the key: name in
                        // label(String name) with label("title") gives
                        // "gui.create_hammer_bid.bid.title".
                        for (String helper : find("(\\w+)\\([^)]*String " + var + "\\b", src)) {
                            find("\\b" + helper + "\\(\"([a-z_]+)\"", src).forEach(w -> keys.add(p + w));
                        }
                    }
                }
            }
        }
        // Keys built at runtime are added as well: bid result keys, the description id of every
        // item in the mod's namespace, and one key per config value.
        Stream.of(BidResult.values()).map(BidResult::translationKey).forEach(keys::add);
        BuiltInRegistries.ITEM.keySet().stream().filter(id -> id.getNamespace().equals(CreateHammerBid.MODID))
                .map(id -> BuiltInRegistries.ITEM.get(id).getDescriptionId()).forEach(keys::add);
        Start.boot().getConfigs().forEach(c -> c.spec().getValues().forEach(v -> keys.add("create_hammer_bid.configuration." + v.getName())));
        // A floor on the count catches the harvest silently finding almost nothing.
        assertTrue(keys.size() > 150, keys.toString());
        // Any key whose translation comes back as the key itself lacks an English entry.
        List<String> untranslated = keys.stream().filter(k -> Component.translatable(k).getString().equals(k)).toList();
        assertEquals(List.of(), untranslated);
        // The creative tab name must not render as something shaped like a raw key.
        assertFalse(KEY.matcher(CreateHammerBid.MAIN_TAB.get().getDisplayName().getString()).find());
    }

    /**
     * Returns group 1 of every match in source order, keeping duplicates.
     */
    private static List<String> find(String regex, String text) {
        Matcher m = Pattern.compile(regex).matcher(text);
        List<String> found = new ArrayList<>();
        while (m.find()) found.add(m.group(1));
        return found;
    }

    private static BakedModel model(Block block) {
        // swapModel wraps an empty simple model with the block's registered wrapper; for the
        // casings that wrapper is a CTModel.
        return CreateRegistrate.swapModel(block, new BakedModel.Simple(List.of(), true, null));
    }

    private static ConnectedTextureBehaviour behaviour(Block block) {
        // The cast throws ClassCastException for a block whose model is not a CTModel.
        return ((CTModel) model(block)).getBehaviour();
    }

    /** The top face's context of {@code centre} with {@code east}, {@code west} and {@code north} beside it. */
    private static CTContext row(BlockPos at, BlockState centre, BlockState east, BlockState west, BlockState north) {
        // Flag 3 both updates neighbours and sends the change to clients, which the client-level
        // read below depends on.
        viewer.serverLevel().setBlock(at, centre, 3);
        viewer.serverLevel().setBlock(at.relative(Direction.EAST), east, 3);
        viewer.serverLevel().setBlock(at.relative(Direction.WEST), west, 3);
        viewer.serverLevel().setBlock(at.relative(Direction.NORTH), north, 3);
        // The context is built from the client's level, using the state it holds at the centre.
        var level = Minecraft.getInstance().level;
        return behaviour(centre.getBlock()).buildContext(level, at, level.getBlockState(at), Direction.UP);
    }

    private static List<Component> tooltip(ItemStack stack) {
        // NORMAL flag gives the ordinary tooltip rather than the advanced one.
        return stack.getTooltipLines(Item.TooltipContext.of(viewer.level()), viewer, TooltipFlag.NORMAL);
    }

    private static ItemStack capsule(Item item, boolean compressed) {
        ItemStack stack = new ItemStack(item);
        // Fills the capsule with a pig and an empty tag, with only the compressed flag varying
        // between the two kinds.
        stack.set(ModDataComponents.SPECIMEN_DATA.get(), new SpecimenData(ResourceLocation.withDefaultNamespace("pig"),
                new CompoundTag(), Optional.empty(), compressed, Optional.empty()));
        return stack;
    }

    private static void assertScreen(Class<?> screen, Object menuType, String titleKey) {
        // One client tick lets the menu the server opened turn into a client screen.
        Minecraft.getInstance().tick();
        assertInstanceOf(screen, Minecraft.getInstance().screen);
        assertSame(menuType, viewer.containerMenu.getType());
        // A rendered frame's strings must include the translated title, and none may match KEY,
        // which would mean a label showed its raw key.
        List<String> strings = Minecraft.getInstance().renderScreen(0, 0, 0).strings();
        assertTrue(strings.contains(Component.translatable(titleKey).getString()), strings.toString());
        strings.forEach(s -> assertFalse(KEY.matcher(s).find(), "label read as a key: " + s));
    }
}
