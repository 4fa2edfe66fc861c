/*
 * Exercises the drapery features end to end on a server built by TestWorld. Each test builds a
 * pair of downward Create gantry carriages under a shaft rail at its own z row, and a logged-in
 * player uses a drapery kit on a carriage underside. The tests then check block states, the
 * controller block entity, stack counts, drops and advancements. The server and overworld are
 * created once before all tests and stopped after them, so every test shares one world and is kept
 * apart from the others only by z. Gantry movement is simulated by assembling contraption
 * entities, giving them motion, ticking the server and disassembling them again.
 */
package com.brameren.createhammerbid.drapery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brameren.createhammerbid.Config;
import com.brameren.createhammerbid.TestWorld;
import com.brameren.createhammerbid.block.DraperyHeadBlock;
import com.brameren.createhammerbid.block.DraperySide;
import com.brameren.createhammerbid.block.DraperyStructure;
import com.brameren.createhammerbid.blockentity.DraperyControllerBE;
import com.brameren.createhammerbid.item.data.DraperyColorData;
import com.brameren.createhammerbid.registry.ModBlocks;
import com.brameren.createhammerbid.registry.ModDataComponents;
import com.brameren.createhammerbid.registry.ModItems;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.contraptions.gantry.GantryCarriageBlock;
import com.simibubi.create.content.contraptions.gantry.GantryContraptionEntity;
import com.simibubi.create.content.kinetics.gantry.GantryShaftBlock;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Issue 7: the drapery jobs, each run as a player in the stand-in host with Create's gantries. */
class DraperyTest {
    /**
     * Each rig's left carriage sits at column X and height Y, with the curtain hanging in the rows
     * below Y. Each test uses its own z values, so rigs and their drops do not overlap.
     */
    private static final int X = 10, Y = 80;
    /**
     * Shared by every test and the helpers; it is set once in start() and stopped in stop().
     */
    private static MinecraftServer server;
    private static ServerLevel level;

    @BeforeAll
    static void start() {
        server = TestWorld.newServer();
        level = server.overworld();
        TestWorld.login(server, "DraperyClient");
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    /** Two down carriages at X, X+1 under a rail whose halves run outward; a floor {@code rows} below (0: none). */
    private static void rig(int z, int width, int rows) {
        // The right carriage is at X+1 because `out` is WEST and `other` lies one step EAST of the
        // carriage.
        rig(new BlockPos(X, Y, z), Direction.WEST, width);
        // Worked case for width 4 and rows 3: the floor runs along y = Y-4 from x = X-3 to X+4,
        // one block wider than the head travel on each side. That leaves rows Y-3 to Y-1 free for
        // a three-row curtain. With rows 0 the loop never runs, so the curtain's height is decided
        // by the configured cap instead.
        for (int x = X - width / 2 - 1; rows > 0 && x <= X + width / 2 + 2; x++) solid(new BlockPos(x, Y - 1 - rows, z));
    }

    /** Down carriages at {@code carriage} and the block past it, on shafts running outward ({@code out} on its side). */
    private static void rig(BlockPos carriage, Direction out, int width) {
        // The second carriage is the block on the inner side, opposite the outward direction.
        BlockPos other = carriage.relative(out.getOpposite());
        // For width 4, i runs 0 to 2. With out WEST this lays shafts above x = X, X-1 and X-2
        // facing WEST, and above X+1, X+2 and X+3 facing EAST. The gantry can therefore travel two
        // blocks outward on each side.
        for (int i = 0; i <= width / 2; i++) {
            level.setBlock(carriage.relative(out, i).above(), shaft(out), 3);
            level.setBlock(other.relative(out.getOpposite(), i).above(), shaft(out.getOpposite()), 3);
        }
        // The axis flag is true only for a north/south rail, matching the shafts laid above.
        BlockState state = AllBlocks.GANTRY_CARRIAGE.get().defaultBlockState().setValue(GantryCarriageBlock.FACING, Direction.DOWN)
                .setValue(GantryCarriageBlock.AXIS_ALONG_FIRST_COORDINATE, out.getAxis() == Direction.Axis.Z);
        level.setBlock(carriage, state, 3);
        level.setBlock(other, state, 3);
    }

    private static BlockState shaft(Direction facing) {
        return AllBlocks.GANTRY_SHAFT.get().defaultBlockState().setValue(GantryShaftBlock.FACING, facing);
    }

    private static void solid(BlockPos pos) {
        TestWorld.place(level, pos, AllBlocks.BRASS_CASING.get());
    }

    /** The player stands south of the rig (dz &gt; 0) or north (dz &lt; 0) and uses the stack on the carriage's underside. */
    private static InteractionResult useKit(ServerPlayer player, ItemStack kit, int z, int carriageX, int dz) {
        // The player stands two blocks below the carriages and |dz| blocks off the rig's z row.
        // Placement takes its facing from which side that is.
        player.setPos(carriageX + 0.5, Y - 2, z + dz + 0.5);
        TestWorld.hold(player, kit);
        // The kit is used on the DOWN face of the carriage block at `carriageX`, which the tests
        // treat as the left carriage.
        return TestWorld.useOn(player, new BlockPos(carriageX, Y, z), Direction.DOWN);
    }

    /** A white 4-wide curtain three rows high facing south, hung by a fresh player; its controller. */
    private static DraperyControllerBE hang(ServerPlayer player, int z) {
        // The rig is width 4 with a floor three rows down, so the curtain spans x X-1..X+2 and y
        // Y-3..Y-1.
        rig(z, 4, 3);
        assertEquals(InteractionResult.SUCCESS, useKit(player, new ItemStack(ModItems.AUCTION_DRAPERY_4_WIDE.get()), z, X, 3));
        // With the player standing south, the controller is the bottom cell at the west end, which
        // is the player's left.
        return controllerAt(new BlockPos(X - 1, Y - 3, z));
    }

    private static DraperyControllerBE controllerAt(BlockPos pos) {
        // Returns null when the position holds no block entity or a different one, so a later call
        // on the result fails the test.
        return level.getBlockEntity(pos) instanceof DraperyControllerBE c ? c : null;
    }

    /**
     * Counts every drapery block in the given z row, heads included, from the level's full block
     * map.
     */
    private static long cells(int z) {
        return level.getBlocks().entrySet().stream()
                .filter(e -> e.getKey().getZ() == z && DraperyStructure.isDrapery(e.getValue())).count();
    }

    private static List<BlockPos> curtain(int z) {
        List<BlockPos> cells = new ArrayList<>();
        // The 12 positions of the 4-wide, 3-high curtain that hang() produces, bottom row first.
        for (int y = Y - 3; y < Y; y++) for (int x = X - 1; x <= X + 2; x++) cells.add(new BlockPos(x, y, z));
        return cells;
    }

    /** Whether the cell has collision; heads never have any, so they count as colliding. */
    private static boolean collides(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // Head cells therefore pass the collision checks in openAndClose, even when the curtain is
        // open.
        return state.is(ModBlocks.DRAPERY_HEAD.get()) || !state.getCollisionShape(level, pos).isEmpty();
    }

    private static List<ItemEntity> drops(int z) {
        // The search box reaches eight blocks to each side of the rig and from below the floor to
        // above the rail. This catches dropped kits wherever the broken cell was.
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(X - 8, Y - 8, z - 1, X + 8, Y + 3, z + 2))
                .stream().filter(e -> !e.isRemoved()).toList();
    }

    private static boolean advancement(ServerPlayer player, String id) {
        // Advancements are looked up in the create_hammer_bid namespace by their path.
        return player.getAdvancements().isDone(ResourceLocation.fromNamespaceAndPath("create_hammer_bid", id));
    }

    /** Job 1: a kit used on the left carriage hangs a curtain of its width down to the floor, with controller and heads. */
    @Test
    void placeDrapery() {
        ServerPlayer player = TestWorld.login(server, "Placer");
        ItemStack kit = new ItemStack(ModItems.AUCTION_DRAPERY_4_WIDE.get());
        rig(0, 4, 3);
        assertEquals(InteractionResult.SUCCESS, useKit(player, kit, 0, X, 3));
        // Four columns by three rows gives 12 cells, and the two heads are among them.
        assertEquals(12, cells(0));
        for (BlockPos pos : curtain(0)) assertTrue(DraperyStructure.isDrapery(level.getBlockState(pos)), pos.toString());
        DraperyControllerBE controller = controllerAt(new BlockPos(X - 1, Y - 3, 0));
        assertEquals(4, controller.getWidth());
        assertEquals(3, controller.getHeight());
        assertEquals(DyeColor.WHITE, controller.getColor());
        // The player stood south (dz = 3), so the curtain faces SOUTH toward them.
        assertEquals(Direction.SOUTH, controller.getFacing());
        BlockState left = level.getBlockState(new BlockPos(X, Y - 1, 0));
        BlockState right = level.getBlockState(new BlockPos(X + 1, Y - 1, 0));
        assertTrue(left.is(ModBlocks.DRAPERY_HEAD.get()) && right.is(ModBlocks.DRAPERY_HEAD.get()));
        assertEquals(DraperySide.LEFT, left.getValue(DraperyHeadBlock.SIDE));
        assertEquals(DraperySide.RIGHT, right.getValue(DraperyHeadBlock.SIDE));
        // In survival the single kit is used up on placement.
        assertTrue(kit.isEmpty());
        assertTrue(advancement(player, "setting_the_stage"));
    }

    /** Job 1 rules: each refusal gives its message and keeps the kit; the right carriage, the height cap and creative. */
    @Test
    void placementRules() {
        ServerPlayer player = TestWorld.login(server, "Refused");
        // Each case ruins one precondition of an otherwise valid rig at its own z, and pairs it
        // with the message the player must receive.
        record Case(int z, Runnable spoil, String message) { }
        List<Case> cases = List.of(
                new Case(10, () -> level.setBlock(new BlockPos(X, Y, 10), AllBlocks.GANTRY_CARRIAGE.get().defaultBlockState(), 3),
                        "Use the kit on the underside of a downward Gantry Carriage"),
                new Case(12, () -> level.setBlock(new BlockPos(X + 1, Y, 12), Blocks.AIR.defaultBlockState(), 3),
                        "A drapery needs two downward Gantry Carriages side by side"),
                new Case(14, () -> level.setBlock(new BlockPos(X + 2, Y + 1, 14), shaft(Direction.WEST), 3),
                        "The carriages need a Gantry Shaft rail whose halves run outward"),
                new Case(16, () -> solid(new BlockPos(X - 2, Y - 1, 16)), "There is no room beside the curtain for its heads"),
                new Case(18, () -> solid(new BlockPos(X + 1, Y - 1, 18)), "Something blocks the 4 blocks under the carriages"),
                new Case(20, () -> solid(new BlockPos(X - 1, Y - 2, 20)), "A drapery needs at least two free rows"));
        for (Case c : cases) {
            rig(c.z(), 4, 3);
            c.spoil().run();
            ItemStack kit = new ItemStack(ModItems.AUCTION_DRAPERY_4_WIDE.get());
            // Each refusal returns FAIL, sends the message to the player, leaves the kit's count
            // at 1 and places no cells.
            assertEquals(InteractionResult.FAIL, useKit(player, kit, c.z(), X, 3), c.message());
            assertEquals(c.message(), TestWorld.told(player));
            assertEquals(1, kit.getCount());
            assertEquals(0, cells(c.z()), c.message());
        }
        // None of the refused attempts earned the placement advancement.
        assertFalse(advancement(player, "setting_the_stage"));

        // The cap is lowered to 6, and the rig at z 22 has no floor, so the curtain's height is
        // decided by the cap alone.
        Config.MAX_DRAPERY_HEIGHT.set(6);
        try {
            rig(22, 4, 0);
            player.setCreative(true);
            ItemStack kit = new ItemStack(ModItems.AUCTION_DRAPERY_4_WIDE.get());
            // Here dz = -3, so the player stands north.
            assertEquals(InteractionResult.SUCCESS, useKit(player, kit, 22, X, -3));
            // The player's left is now east, so the controller is the bottom cell at X+2, six rows
            // down at Y-6.
            DraperyControllerBE controller = controllerAt(new BlockPos(X + 2, Y - 6, 22));
            assertEquals(Direction.NORTH, controller.getFacing());
            assertEquals(6, controller.getHeight());
            // Four columns by six rows gives 24 cells.
            assertEquals(24, cells(22));
            // The LEFT head is the one at X+1, which is left as seen from the north side.
            assertEquals(DraperySide.LEFT, level.getBlockState(new BlockPos(X + 1, Y - 1, 22)).getValue(DraperyHeadBlock.SIDE));
            // In creative mode the kit is not consumed.
            assertEquals(1, kit.getCount());
        } finally {
            // The finally block sets the cap back to 10 and turns creative off even if an
            // assertion failed, because later tests share the same server and player settings.
            Config.MAX_DRAPERY_HEIGHT.set(10);
            player.setCreative(false);
        }
    }

    /** Job 2: a dye on any cell recolours the whole curtain, is used up once, and fires dyed_drapery. */
    @Test
    void dyeDrapery() {
        ServerPlayer player = TestWorld.login(server, "Dyer");
        DraperyControllerBE controller = hang(player, 30);
        ItemStack dye = new ItemStack(Items.CYAN_DYE, 3);
        TestWorld.hold(player, dye);
        // (X+2, Y-2) is an ordinary middle-right cell, not a head or the controller, yet the
        // controller's colour changes.
        TestWorld.useOn(player, new BlockPos(X + 2, Y - 2, 30), Direction.SOUTH);
        assertEquals(DyeColor.CYAN, controller.getColor());
        // Three dyes minus one gives 2.
        assertEquals(2, dye.getCount());
        assertTrue(advancement(player, "dye_another_day"));
        // Using cyan again on a cyan curtain leaves the count at 2, so no dye is taken when the
        // colour would not change.
        TestWorld.useOn(player, new BlockPos(X - 1, Y - 1, 30), Direction.SOUTH);
        assertEquals(2, dye.getCount());
        player.setCreative(true);
        ItemStack red = TestWorld.hold(player, new ItemStack(Items.RED_DYE));
        // The red dye is used on the right head while in creative mode. The colour changes but the
        // stack keeps its single dye.
        TestWorld.useOn(player, new BlockPos(X + 1, Y - 1, 30), Direction.SOUTH);
        player.setCreative(false);
        assertEquals(DyeColor.RED, controller.getColor());
        assertEquals(1, red.getCount());
    }

    /** Job 3: breaking any cell takes the whole curtain down and drops the kit with its width and colour; none in creative. */
    @Test
    void takeDown() {
        ServerPlayer player = TestWorld.login(server, "Breaker");
        // Width 6 with two rows and a floor at Y-3 gives a 6 by 2 curtain of 12 cells.
        rig(40, 6, 2);
        ItemStack kit = new ItemStack(ModItems.AUCTION_DRAPERY_6_WIDE.get());
        // The kit is dyed blue before hanging, so the colour on the returned kit shows it survived
        // the round trip through the controller.
        kit.set(ModDataComponents.DRAPERY_COLOR.get(), new DraperyColorData(DyeColor.BLUE));
        assertEquals(InteractionResult.SUCCESS, useKit(player, kit, 40, X, 3));
        assertEquals(12, cells(40));
        // The broken cell at (X+3, Y-2) is a bottom-row cell at the curtain's east end.
        player.gameMode.destroyBlock(new BlockPos(X + 3, Y - 2, 40));
        assertEquals(0, cells(40));
        List<ItemEntity> drops = drops(40);
        // Breaking one cell of twelve yields exactly one kit, not a drop per cell.
        assertEquals(1, drops.size());
        ItemStack back = drops.get(0).getItem();
        assertEquals(ModItems.AUCTION_DRAPERY_6_WIDE.get(), back.getItem());
        assertEquals(1, back.getCount());
        assertEquals(DyeColor.BLUE, back.get(ModDataComponents.DRAPERY_COLOR.get()).color());

        hang(player, 42);
        player.setCreative(true);
        // Breaking a head in creative mode still clears the whole curtain but drops nothing.
        player.gameMode.destroyBlock(new BlockPos(X, Y - 1, 42));
        player.setCreative(false);
        assertEquals(0, cells(42));
        assertTrue(drops(42).isEmpty());
    }

    /** Job 4: moving the gantries apart hides the cells between the heads (no collision); back together closes it. */
    @Test
    void openAndClose() {
        int z = 50;
        DraperyControllerBE controller = hang(TestWorld.login(server, "Stagehand"), z);
        // When closed, every cell both renders and collides.
        curtain(z).forEach(pos -> assertTrue(collides(pos) && controller.isVisibleAt(pos), pos.toString()));

        // The left carriage moves west and the right one east, one block per tick.
        GantryContraptionEntity[] gantries = carry(z, X, X + 1, -1);
        TestWorld.tick(server, 3);
        // After three ticks, all of the top row between the old head spots holds drapery part
        // blocks, the heads' former cells included.
        for (int x = X - 1; x <= X + 2; x++) assertTrue(level.getBlockState(new BlockPos(x, Y - 1, z)).is(ModBlocks.DRAPERY_PART.get()));
        // The rail reaches only X-2 and X+3, so the heads end up there, as asserted below.
        putDown(gantries);
        for (BlockPos pos : curtain(z)) {
            assertFalse(controller.isVisibleAt(pos), pos.toString());
            assertFalse(collides(pos), pos.toString());
        }
        assertTrue(level.getBlockState(new BlockPos(X - 2, Y - 1, z)).is(ModBlocks.DRAPERY_HEAD.get()));
        assertTrue(level.getBlockState(new BlockPos(X + 3, Y - 1, z)).is(ModBlocks.DRAPERY_HEAD.get()));
        TestWorld.tick(server, 60);
        // The 12 curtain cells remain as hidden, non-colliding blocks, and the two heads outside
        // the rectangle bring the count to 14.
        assertEquals(14, cells(z));
        assertFalse(collides(new BlockPos(X, Y - 2, z)));

        // The carriages start from the rail ends and move back inward. After two ticks they are
        // again at X and X+1.
        gantries = carry(z, X - 2, X + 3, 1);
        TestWorld.tick(server, 2);
        putDown(gantries);
        TestWorld.tick(server, 60);
        for (BlockPos pos : curtain(z)) {
            assertTrue(controller.isVisibleAt(pos), pos.toString());
            assertTrue(collides(pos), pos.toString());
        }
        assertEquals(DraperySide.LEFT, level.getBlockState(new BlockPos(X, Y - 1, z)).getValue(DraperyHeadBlock.SIDE));
        assertEquals(DraperySide.RIGHT, level.getBlockState(new BlockPos(X + 1, Y - 1, z)).getValue(DraperyHeadBlock.SIDE));
        // Back to 12, so nothing is left at the outer head spots X-2 and X+3.
        assertEquals(12, cells(z));
    }

    /** Job 4 rule: a head found at rest away from its recorded spot (moved while its controller was away) is taken where it stands. */
    @Test
    void restingHeadIsFoundWhereItStands() {
        int z = 90;
        DraperyControllerBE controller = hang(TestWorld.login(server, "Mover"), z);
        BlockPos from = new BlockPos(X, Y - 1, z);
        BlockState head = level.getBlockState(from);
        // The head's block entity data is saved before removal so it can be copied onto the new
        // position.
        CompoundTag data = level.getBlockEntity(from).saveWithoutMetadata(level.registryAccess());
        // The piston-move flag makes the removal and the new placement look like a move rather
        // than a break.
        level.setBlock(from, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | Block.UPDATE_MOVE_BY_PISTON);
        level.setBlock(from.offset(-2, 0, 0), head, Block.UPDATE_ALL | Block.UPDATE_MOVE_BY_PISTON);
        level.getBlockEntity(from.offset(-2, 0, 0)).loadWithComponents(data, level.registryAccess());
        TestWorld.tick(server, 5);
        // The left head now stands at X-2, so the left column X-1 is hidden. The right head never
        // moved, so the east end at X+2 stays visible.
        assertFalse(controller.isVisibleAt(new BlockPos(X - 1, Y - 2, z)));
        assertTrue(controller.isVisibleAt(new BlockPos(X + 2, Y - 2, z)));
    }

    /** Assembles both carriages with their heads, set to move {@code step} blocks a tick apart (negated for the right one). */
    private static GantryContraptionEntity[] carry(int z, int leftX, int rightX, int step) {
        // Each carriage is assembled from its current column, which is X and X+1 when opening and
        // the rail ends when closing.
        GantryContraptionEntity left = GantryContraptionEntity.assemble(level, new BlockPos(leftX, Y, z));
        GantryContraptionEntity right = GantryContraptionEntity.assemble(level, new BlockPos(rightX, Y, z));
        // Positive `step` moves the left gantry east and the right one west, which closes the
        // curtain. Negative `step` opens it.
        left.setContraptionMotion(new Vec3(step, 0, 0));
        right.setContraptionMotion(new Vec3(-step, 0, 0));
        return new GantryContraptionEntity[] {left, right};
    }

    private static void putDown(GantryContraptionEntity... gantries) {
        // Disassembly puts the carriages and heads back as blocks. The five ticks let the curtain
        // react before the caller checks.
        for (GantryContraptionEntity gantry : gantries) gantry.disassemble();
        TestWorld.tick(server, 5);
    }

    /** Job 4 rule: a head passes its own cells, stalls on another curtain's cell and on a solid block, and goes on once they are gone. */
    @Test
    void headStalls() {
        int z = 60;
        ServerPlayer player = TestWorld.login(server, "Staller");
        hang(player, z);
        // A second rig runs north/south at x = X-2, one row above, with carriages at z+1 and z+2.
        rig(new BlockPos(X - 2, Y + 1, z + 1), Direction.NORTH, 4);
        player.setPos(X + 2, Y, z + 1.5);
        TestWorld.hold(player, new ItemStack(ModItems.AUCTION_DRAPERY_4_WIDE.get()));
        // The player stands east of that rig, and its curtain takes column X-2, including (X-2,
        // Y-1, z) in the first curtain's head path.
        assertEquals(InteractionResult.SUCCESS, TestWorld.useOn(player, new BlockPos(X - 2, Y + 1, z + 1), Direction.DOWN));
        assertTrue(DraperyStructure.isDrapery(level.getBlockState(new BlockPos(X - 2, Y - 1, z))));
        // The first curtain's west rail is extended to X-4, so only obstacles can stop the left
        // head before then.
        for (int x = X - 3; x >= X - 4; x--) level.setBlock(new BlockPos(x, Y + 1, z), shaft(Direction.WEST), 3);
        // A solid block at X-3 in the head row is the next obstacle past the second curtain.
        solid(new BlockPos(X - 3, Y - 1, z));

        GantryContraptionEntity left = GantryContraptionEntity.assemble(level, new BlockPos(X, Y, z));
        left.setContraptionMotion(new Vec3(-1, 0, 0));
        TestWorld.tick(server, 5);
        // The carriage reports x = X-2 while the other curtain still stands.
        assertEquals(X - 2, left.getX());
        // Breaking a cell of the second curtain removes that whole curtain and clears the column.
        player.gameMode.destroyBlock(new BlockPos(X - 2, Y - 3, z + 2));
        TestWorld.tick(server, 5);
        // The carriage then reports x = X-3 while the solid block remains.
        assertEquals(X - 3, left.getX());
        level.setBlock(new BlockPos(X - 3, Y - 1, z), Blocks.AIR.defaultBlockState(), 3);
        TestWorld.tick(server, 5);
        // With the block gone, the carriage reaches x = X-4, the last shaft of the extended rail.
        assertEquals(X - 4, left.getX());
        left.disassemble();
    }

    /** Job 5: a curtain whose rectangle a piston broke removes itself without a kit; heads whose controller is gone go. */
    @Test
    void cleanUp() {
        int z = 70;
        hang(TestWorld.login(server, "Janitor"), z);
        // Removing one cell as a piston would breaks the rectangle, leaving 11 of 12 cells.
        level.setBlock(new BlockPos(X + 1, Y - 3, z), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | Block.UPDATE_MOVE_BY_PISTON);
        assertEquals(11, cells(z));
        // Within 70 ticks the damaged curtain removes all its cells and drops no kit, unlike a
        // player breaking it.
        TestWorld.tick(server, 70);
        assertEquals(0, cells(z));
        assertTrue(drops(z).isEmpty());

        int z2 = 72;
        hang(TestWorld.login(server, "Janitor2"), z2);
        // The left carriage carries its head away before the controller cell at (X-1, Y-3) is
        // removed as a piston would.
        GantryContraptionEntity left = GantryContraptionEntity.assemble(level, new BlockPos(X, Y, z2));
        left.setContraptionMotion(new Vec3(-1, 0, 0));
        TestWorld.tick(server, 1);
        level.setBlock(new BlockPos(X - 1, Y - 3, z2), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | Block.UPDATE_MOVE_BY_PISTON);
        TestWorld.tick(server, 4);
        // The right head at X+1 is gone once its controller is, and so is the head riding on the
        // moving contraption.
        assertFalse(level.getBlockState(new BlockPos(X + 1, Y - 1, z2)).is(ModBlocks.DRAPERY_HEAD.get()));
        assertTrue(left.getContraption().getBlocks().values().stream().noneMatch(b -> b.state().is(ModBlocks.DRAPERY_HEAD.get())));
        left.disassemble();
        // After disassembly no head block is left anywhere in the row, and nothing was dropped.
        assertTrue(level.getBlocks().entrySet().stream()
                .noneMatch(e -> e.getKey().getZ() == z2 && e.getValue().is(ModBlocks.DRAPERY_HEAD.get())));
        assertTrue(drops(z2).isEmpty());
    }

    /** Job 6: a client frame draws the curtain in its colour's texture, by width group. */
    @Test
    void rendererDrawsColourTexture() {
        ServerPlayer player = TestWorld.login(server, "Painter");
        hang(player, 80);
        TestWorld.hold(player, new ItemStack(Items.LIME_DYE));
        // The first curtain, four wide, is dyed lime.
        TestWorld.useOn(player, new BlockPos(X, Y - 2, 80), Direction.SOUTH);
        // A second, eight-wide white curtain two rows high is hung at z 82.
        rig(82, 8, 2);
        useKit(player, new ItemStack(ModItems.AUCTION_DRAPERY_8_WIDE.get()), 82, X, 3);
        // Renders block entities for one frame at partial tick 0 and keeps the buffers it filled.
        MultiBufferSource.BufferSource frame = Minecraft.getInstance().renderBlockEntities(0f);
        // The names pair the 4-wide lime curtain with a "small" texture and the 8-wide white one
        // with a "medium" texture.
        for (String name : List.of("drapery_small_lime", "drapery_medium_white")) {
            ResourceLocation texture = ResourceLocation.fromNamespaceAndPath("create_hammer_bid", "textures/block/drapery/" + name + ".png");
            RenderType type = RenderType.entityCutoutNoCull(texture);
            // Each texture must have its own non-empty buffer and an existing file on the
            // classpath.
            assertTrue(frame.buffers.containsKey(type), () -> name + " not in " + frame.buffers.keySet());
            assertFalse(frame.buffers.get(type).vertices.isEmpty());
            assertNotNull(DraperyTest.class.getResource("/assets/create_hammer_bid/" + texture.getPath()), name);
        }
    }

    /** Job 7: the kit's tooltip names its colour (white without one). */
    @Test
    void kitTooltipShowsColour() {
        ItemStack kit = new ItemStack(ModItems.AUCTION_DRAPERY_10_WIDE.get());
        // A kit with no colour component is described as white.
        assertTrue(tooltip(kit).contains("White"), tooltip(kit));
        kit.set(ModDataComponents.DRAPERY_COLOR.get(), new DraperyColorData(DyeColor.MAGENTA));
        assertTrue(tooltip(kit).contains("Magenta"), tooltip(kit));
    }

    private static String tooltip(ItemStack stack) {
        // The tooltip is built without a player and joined into one string for substring checks.
        return stack.getTooltipLines(Item.TooltipContext.of(level), null, TooltipFlag.NORMAL).stream()
                .map(Component::getString).collect(Collectors.joining("\n"));
    }
}
