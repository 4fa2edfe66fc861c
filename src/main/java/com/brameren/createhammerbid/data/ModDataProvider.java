/*
 * Generates the mod's resource-pack and data-pack files during data generation and writes each one
 * through the cache supplied to run. When the client flag is set, run writes blockstates, block
 * and item models and compressed NBT ponder scenes. When the server flag is set, it writes loot
 * tables, recipes, tags and advancements. Most helpers are static and build either a Gson tree or
 * a JSON string; the four save methods resolve the output path and return a write future, which
 * run gathers into one combined future. Display case models come from JSON templates read from
 * disk: loadTemplate measures each template, then createDisplayCaseModel scales it to the case
 * size and cuts it into one model per block with addClippedElement, clipElement, clippedUv and
 * FaceMapping.
 */
package com.brameren.createhammerbid.data;

import com.google.common.hash.Hashing;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;

/**
 * A DataProvider whose only instance state is the pack output root and the two flags chosen at
 * construction; every table it emits is a static constant or is built by a static helper, so
 * repeated runs with the same templates produce the same files.
 */
public class ModDataProvider implements DataProvider {

    /**
     * Largest display case edge, in blocks. It bounds the part_x, part_y and part_z indexes (0 to
     * 2), the upper size in the blockstate loop and the scale target of the large template, so a
     * 3-block case yields 27 part models.
     */
    private static final int MAX_DISPLAY_CASE_SIZE = 3;
    /**
     * Model units per block edge. Every clip window is one BLOCK_SIZE cube and template extents
     * are snapped to multiples of it.
     */
    private static final float BLOCK_SIZE = 16.0f;
    /**
     * Tolerance for float comparisons in clipping: detecting zero-thickness axes, rejecting
     * slivers, matching window boundaries and ignoring near-zero rotation angles.
     */
    private static final float EPSILON = 0.0001f;
    /**
     * findModelSize snaps a template extent to the nearest whole number of blocks only when it
     * lies within this distance; for example 31.9 becomes 32, while 40 stays 40 because the
     * nearest multiple (48) is 8 units away.
     */
    private static final float MODEL_SIZE_SNAP_EPSILON = 0.25f;
    /**
     * Looser tolerance used by isOriginalFacePlane to decide whether a face still sits on its
     * source plane after scaling and clipping; a face whose plane moved by 0.5 or more is treated
     * as a new cut and dropped.
     */
    private static final float SURFACE_EPSILON = 0.5f;
    /**
     * Project-relative source location of display case templates. findTemplatePath tries it first,
     * then the build copy, then the same two paths under and above the working directory.
     */
    private static final Path TEMPLATE_ROOT = Path.of("src", "main", "resources", "assets",
            "create_hammer_bid", "display_case_templates");
    /**
     * Build-output copy of the display case templates, the second candidate tried by
     * findTemplatePath.
     */
    private static final Path BUILT_TEMPLATE_ROOT = Path.of("build", "resources", "main", "assets",
            "create_hammer_bid", "display_case_templates");
    /**
     * Source location of item model templates, searched first by findItemTemplatePath in the same
     * order used for display case templates.
     */
    private static final Path ITEM_TEMPLATE_ROOT = Path.of("src", "main", "resources", "assets",
            "create_hammer_bid", "item_model_templates");
    /**
     * Build-output copy of the item model templates, the second candidate tried by
     * findItemTemplatePath.
     */
    private static final Path BUILT_ITEM_TEMPLATE_ROOT = Path.of("build", "resources", "main", "assets",
            "create_hammer_bid", "item_model_templates");
    /**
     * Items whose item model is copied from a template file of the same name under the item
     * template roots, with texture references namespaced.
     */
    private static final String[] TEMPLATED_ITEMS = {
            "auctioneer_ledger",
            "bidder_paddle",
            "vault_account_card",
            "auction_ticket"
    };
    /**
     * Blocks that share the invisible multipart blockstate and get a loot table with no pools, so
     * breaking them drops nothing.
     */
    private static final String[] DRAPERY_INTERNAL_BLOCKS = {
            "auction_drapery_controller",
            "auction_drapery_part",
            "auction_drapery_head"
    };
    /**
     * Maps each drapery kit item id to the template file its item model is read from; several ids
     * can point at templates with different names.
     */
    private static final GeneratedDraperyKitItem[] DRAPERY_KIT_ITEMS = {
            new GeneratedDraperyKitItem("auction_drapery_4_wide", "auction_drapery_kit_4"),
            new GeneratedDraperyKitItem("auction_drapery_6_wide", "auction_drapery_kit_6"),
            new GeneratedDraperyKitItem("auction_drapery_8_wide", "auction_drapery_kit_8"),
            new GeneratedDraperyKitItem("auction_drapery_10_wide", "auction_drapery_kit_10"),
            new GeneratedDraperyKitItem("auction_drapery_12_wide", "auction_drapery_kit_12"),
            new GeneratedDraperyKitItem("auction_drapery_14_wide", "auction_drapery_kit_14")
    };
    /**
     * Full-cube blocks that each get a blockstate, a block model, an item model and a drop-self
     * loot table. Entries with an end texture become cube_column models, and the two glass entries
     * are translucent and double-sided.
     */
    private static final GeneratedCubeBlock[] GENERATED_CUBE_BLOCKS = {
            new GeneratedCubeBlock("brass_framed_wood", "brass_framed_wood"),
            new GeneratedCubeBlock("brass_framed_planks", "brass_framed_planks"),
            new GeneratedCubeBlock("brass_framed_trim", "brass_framed_trim_side", "brass_framed_trim_top", null),
            new GeneratedCubeBlock("brass_framed_pillar", "brass_framed_pillar_side", "brass_framed_pillar_top", null),
            new GeneratedCubeBlock("brass_framed_glass", "brass_framed_glass", null, "minecraft:translucent", true),
            new GeneratedCubeBlock("containment_wall", "containment_wall"),
            new GeneratedCubeBlock("containment_vent", "containment_vent"),
            new GeneratedCubeBlock("containment_glass", "containment_glass", null, "minecraft:translucent", true)
    };
    /**
     * Written to the mod's own containment_wall block tag with the mod namespace added to each
     * name.
     */
    private static final String[] CONTAINMENT_WALL_BLOCKS = {
            "containment_wall", "containment_glass", "containment_door",
            "containment_vent", "containment_lamp", "containment_chamber_core"
    };
    /**
     * Each capsule gets a base item model with overrides plus _full and _overstressed models, and
     * the list also forms the specimen_capsules item tag.
     */
    private static final String[] SPECIMEN_CAPSULE_ITEMS = {
            "andesite_specimen_capsule", "brass_specimen_capsule",
            "sturdy_specimen_capsule", "netherite_specimen_capsule"
    };
    /**
     * Stair blocks; each gets a 40-variant blockstate, straight, inner and outer models, an item
     * model and a drop-self loot table.
     */
    private static final GeneratedStairBlock[] GENERATED_STAIR_BLOCKS = {
            new GeneratedStairBlock("brass_framed_stairs", "brass_framed_stairs")
    };
    /**
     * Slab blocks; each gets bottom, top and double models, a three-variant blockstate, an item
     * model and a slab loot table.
     */
    private static final GeneratedSlabBlock[] GENERATED_SLAB_BLOCKS = {
            new GeneratedSlabBlock("brass_framed_slab", "brass_framed_slab")
    };
    /**
     * Written to the vanilla pickaxe mineable tag; createTag adds the mod namespace to each entry.
     */
    private static final String[] PICKAXE_MINEABLE_BLOCKS = {
            "auction_display_case",
            "auction_packing_station",
            "brass_framed_wood",
            "brass_framed_planks",
            "brass_framed_trim",
            "brass_framed_pillar",
            "brass_framed_glass",
            "brass_framed_stairs",
            "brass_framed_slab",
            "containment_chamber_core", "containment_wall", "containment_glass",
            "containment_door", "containment_vent", "containment_lamp"
    };
    /**
     * Written to the axe mineable tag. These names also appear in the pickaxe list, so the blocks
     * are tagged for both tools.
     */
    private static final String[] AXE_MINEABLE_BLOCKS = {
            "brass_framed_wood",
            "brass_framed_planks",
            "brass_framed_trim",
            "brass_framed_pillar",
            "brass_framed_stairs",
            "brass_framed_slab"
    };
    /**
     * Written to the create namespace's wrench_pickup block tag.
     */
    private static final String[] WRENCH_PICKUP_BLOCKS = {
            "auction_display_case",
            "auction_packing_station",
            "brass_framed_wood",
            "brass_framed_planks",
            "brass_framed_trim",
            "brass_framed_pillar",
            "brass_framed_glass",
            "brass_framed_stairs",
            "brass_framed_slab",
            "containment_chamber_core", "containment_wall", "containment_glass",
            "containment_vent", "containment_lamp"
    };
    /**
     * Written to the create namespace's movable_empty_collider block tag.
     */
    private static final String[] MOVABLE_EMPTY_COLLIDER_BLOCKS = {
            "auction_drapery_head"
    };
    /**
     * Written to both the block and the item casing tags of the create namespace, so the same
     * names must exist as blocks and as items.
     */
    private static final String[] CREATE_CASING_BLOCKS = {
            "brass_framed_wood",
            "brass_framed_planks",
            "brass_framed_trim",
            "brass_framed_pillar",
            "brass_framed_glass",
            "brass_framed_stairs",
            "brass_framed_slab"
    };
    /**
     * Already fully namespaced, so it goes through createRawTag rather than createTag. It becomes
     * the unstripped_logs item tag that the brass_framed_wood item application recipe uses as its
     * base.
     */
    private static final String[] UNSTRIPPED_LOG_ITEMS = {
            "minecraft:oak_log", "minecraft:oak_wood",
            "minecraft:spruce_log", "minecraft:spruce_wood",
            "minecraft:birch_log", "minecraft:birch_wood",
            "minecraft:jungle_log", "minecraft:jungle_wood",
            "minecraft:acacia_log", "minecraft:acacia_wood",
            "minecraft:dark_oak_log", "minecraft:dark_oak_wood",
            "minecraft:mangrove_log", "minecraft:mangrove_wood",
            "minecraft:cherry_log", "minecraft:cherry_wood",
            "minecraft:crimson_stem", "minecraft:crimson_hyphae",
            "minecraft:warped_stem", "minecraft:warped_hyphae"
    };

    /**
     * Root from which the resource-pack and data-pack folders are resolved for every write.
     */
    private final PackOutput output;
    /**
     * When true, run writes assets: blockstates, models and ponder structures.
     */
    private final boolean includeClient;
    /**
     * When true, run writes data: loot tables, recipes, tags and advancements.
     */
    private final boolean includeServer;

    /**
     * The two flags are independent; with both false, run returns an already completed future and
     * writes nothing.
     */
    public ModDataProvider(PackOutput output, boolean includeClient, boolean includeServer) {
        this.output = output;
        this.includeClient = includeClient;
        this.includeServer = includeServer;
    }

    /**
     * Adds one future per output file to a list and returns allOf over them, so the result
     * completes after every write and completes exceptionally if any write fails. Templates are
     * read and JSON strings are parsed synchronously here, so a missing template or malformed
     * string throws from run itself before the combined future exists.
     */
    @Override
    public CompletableFuture<?> run(CachedOutput cachedOutput) {
        List<CompletableFuture<?>> futures = new ArrayList<>();
        if (includeClient) {
            // Each template is read and measured once and then reused for all of its part models:
            // 1 small, 8 medium and 27 large.
            DisplayCaseTemplate smallTemplate = loadTemplate("display_case_small");
            DisplayCaseTemplate mediumTemplate = loadTemplate("display_case_medium");
            DisplayCaseTemplate largeTemplate = loadTemplate("display_case_large");

            // One blockstate covers all 81 size and part combinations and points each one at a
            // small, medium, large or empty model.
            futures.add(saveResource(cachedOutput, "blockstates/auction_display_case.json",
                createAuctionDisplayCaseBlockState()));
            // The default block model and the _small model are built from the same call, so their
            // contents are identical.
            futures.add(saveResource(cachedOutput, "models/block/auction_display_case.json",
                createDisplayCaseModel(smallTemplate, 1, 0, 0, 0)));
            futures.add(saveResource(cachedOutput, "models/block/auction_display_case_small.json",
                createDisplayCaseModel(smallTemplate, 1, 0, 0, 0)));
            // Parts that lie outside the current case size point at this model, which has no
            // geometry.
            futures.add(saveResource(cachedOutput, "models/block/auction_display_case_empty.json",
                createEmptyDisplayCaseModel()));
            futures.add(saveResource(cachedOutput, "models/item/auction_display_case.json",
                createAuctionDisplayCaseItemModel()));
            // A 2-block case needs 2×2×2 = 8 slices of the medium template, named by part index,
            // for example auction_display_case_medium_1_0_1.
            for (int x = 0; x < 2; x++) {
                for (int y = 0; y < 2; y++) {
                    for (int z = 0; z < 2; z++) {
                        futures.add(saveResource(cachedOutput,
                            "models/block/auction_display_case_medium_" + x + "_" + y + "_" + z + ".json",
                            createDisplayCaseModel(mediumTemplate, 2, x, y, z)));
                    }
                }
            }
            // A 3-block case needs 27 slices of the large template, indexed 0 to 2 on each axis.
            for (int x = 0; x < MAX_DISPLAY_CASE_SIZE; x++) {
                for (int y = 0; y < MAX_DISPLAY_CASE_SIZE; y++) {
                    for (int z = 0; z < MAX_DISPLAY_CASE_SIZE; z++) {
                        futures.add(saveResource(cachedOutput,
                            "models/block/auction_display_case_large_" + x + "_" + y + "_" + z + ".json",
                            createDisplayCaseModel(largeTemplate, MAX_DISPLAY_CASE_SIZE, x, y, z)));
                    }
                }
            }
            for (String itemName : TEMPLATED_ITEMS) {
                futures.add(saveResource(cachedOutput, "models/item/" + itemName + ".json",
                    createItemModelFromTemplate(itemName)));
            }
            // Fixed JSON text is parsed here, so a syntax error in one of these constants throws
            // from run.
            futures.add(saveResource(cachedOutput, "models/item/auction_package.json",
                    JsonParser.parseString(AUCTION_PACKAGE_ITEM_MODEL)));
            futures.add(saveResource(cachedOutput, "blockstates/auction_packing_station.json",
                    JsonParser.parseString(AUCTION_PACKING_STATION_BLOCKSTATE)));
            futures.add(saveResource(cachedOutput, "models/block/auction_packing_station.json",
                    JsonParser.parseString(AUCTION_PACKING_STATION_BLOCK_MODEL)));
            futures.add(saveResource(cachedOutput, "models/item/auction_packing_station.json",
                    JsonParser.parseString(AUCTION_PACKING_STATION_ITEM_MODEL)));
            // Cube, stair and slab helpers each add several futures; every one of them goes into
            // the same list.
            for (GeneratedCubeBlock block : GENERATED_CUBE_BLOCKS) {
                addGeneratedCubeBlockResources(futures, cachedOutput, block);
            }
            for (GeneratedStairBlock block : GENERATED_STAIR_BLOCKS) {
                addGeneratedStairBlockResources(futures, cachedOutput, block);
            }
            for (GeneratedSlabBlock block : GENERATED_SLAB_BLOCKS) {
                addGeneratedSlabBlockResources(futures, cachedOutput, block);
            }
            // These two helpers write drapery and containment assets and add more futures to the
            // same list.
            addDraperyResources(futures, cachedOutput);
            addContainmentResources(futures, cachedOutput);

            // Ponder scenes are NBT, not JSON, so they go through savePonderStructure.
            // auction_package uses the bare 5×5 casing floor with no extra blocks, and the
            // containment_chamber and specimen_capsule scenes are built from the same method and
            // hold identical content.
            futures.add(savePonderStructure(cachedOutput, "auction_basics", createAuctionBasicsStructure()));
            futures.add(savePonderStructure(cachedOutput, "vault_card", createVaultCardStructure()));
            futures.add(savePonderStructure(cachedOutput, "auction_package", ponderStructure()));
            futures.add(savePonderStructure(cachedOutput, "drapery", createDraperyStructure()));
            futures.add(savePonderStructure(cachedOutput, "containment_chamber", createContainmentChamberStructure()));
            futures.add(savePonderStructure(cachedOutput, "specimen_capsule", createContainmentChamberStructure()));
        }
        if (includeServer) {
            // saveData parses the string given to it, so the loot table constants and the
            // createTag or recipe helpers, which all return strings, share this one path.
            futures.add(saveData(cachedOutput, "create_hammer_bid",
                "loot_table/blocks/auction_display_case.json", AUCTION_DISPLAY_CASE_LOOT_TABLE));
            futures.add(saveData(cachedOutput, "create_hammer_bid",
                "loot_table/blocks/auction_packing_station.json", AUCTION_PACKING_STATION_LOOT_TABLE));
            // Cube and stair blocks drop one copy of themselves; slabs are handled separately
            // below because a double slab drops two.
            for (GeneratedCubeBlock block : GENERATED_CUBE_BLOCKS) {
                futures.add(saveData(cachedOutput, "create_hammer_bid",
                    "loot_table/blocks/" + block.name() + ".json", createDropSelfLootTable(block.name())));
            }
            for (GeneratedStairBlock block : GENERATED_STAIR_BLOCKS) {
                futures.add(saveData(cachedOutput, "create_hammer_bid",
                    "loot_table/blocks/" + block.name() + ".json", createDropSelfLootTable(block.name())));
            }
            for (GeneratedSlabBlock block : GENERATED_SLAB_BLOCKS) {
                futures.add(saveData(cachedOutput, "create_hammer_bid",
                    "loot_table/blocks/" + block.name() + ".json", createSlabLootTable(block.name())));
            }
            // The internal drapery blocks get a loot table with an empty pools array, so they
            // never drop items.
            for (String blockName : DRAPERY_INTERNAL_BLOCKS) {
                futures.add(saveData(cachedOutput, "create_hammer_bid",
                    "loot_table/blocks/" + blockName + ".json", EMPTY_BLOCK_LOOT_TABLE));
            }
            futures.add(saveData(cachedOutput, "create_hammer_bid",
                "recipe/auction_packing_station.json", AUCTION_PACKING_STATION_RECIPE));
            // Item application recipe: any log in the unstripped_logs tag plus a brass ingot (by
            // tag) gives one brass_framed_wood.
            futures.add(saveData(cachedOutput, "create_hammer_bid",
                "recipe/item_application/brass_framed_wood_from_logs.json",
                createItemApplicationRecipe(tagIngredient("create_hammer_bid:unstripped_logs"),
                    tagIngredient("c:ingots/brass"), modItemId("brass_framed_wood"), 1)));
            // Glass from the c:glass_blocks tag plus a brass ingot gives one brass_framed_glass.
            futures.add(saveData(cachedOutput, "create_hammer_bid",
                "recipe/item_application/brass_framed_glass.json",
                createItemApplicationRecipe(tagIngredient("c:glass_blocks"), tagIngredient("c:ingots/brass"),
                    modItemId("brass_framed_glass"), 1)));
            // Cutting recipes turn one brass_framed_wood into 4 trim or 4 pillar, and one planks
            // into 1 stairs or 2 slabs, each with processing time 50.
            futures.add(saveData(cachedOutput, "create_hammer_bid",
                "recipe/cutting/brass_framed_trim.json",
                createCuttingRecipe(itemIngredient(modItemId("brass_framed_wood")), modItemId("brass_framed_trim"), 4, 50)));
            futures.add(saveData(cachedOutput, "create_hammer_bid",
                "recipe/cutting/brass_framed_pillar.json",
                createCuttingRecipe(itemIngredient(modItemId("brass_framed_wood")), modItemId("brass_framed_pillar"), 4, 50)));
            futures.add(saveData(cachedOutput, "create_hammer_bid",
                "recipe/cutting/brass_framed_stairs.json",
                createCuttingRecipe(itemIngredient(modItemId("brass_framed_planks")), modItemId("brass_framed_stairs"), 1, 50)));
            futures.add(saveData(cachedOutput, "create_hammer_bid",
                "recipe/cutting/brass_framed_slab.json",
                createCuttingRecipe(itemIngredient(modItemId("brass_framed_planks")), modItemId("brass_framed_slab"), 2, 50)));
            // Shapeless recipe: one brass_framed_wood gives 4 planks.
            futures.add(saveData(cachedOutput, "create_hammer_bid",
                "recipe/brass_framed_planks.json",
                createShapelessCraftingRecipe(modItemId("brass_framed_planks"), 4,
                    itemIngredient(modItemId("brass_framed_wood")))));
            // Shaped: two wood side by side in one row give 4 trim; two stacked vertically give 4
            // pillar.
            futures.add(saveData(cachedOutput, "create_hammer_bid",
                "recipe/brass_framed_trim.json",
                createShapedCraftingRecipe(new String[] {"WW"}, "W",
                    itemIngredient(modItemId("brass_framed_wood")), modItemId("brass_framed_trim"), 4)));
            futures.add(saveData(cachedOutput, "create_hammer_bid",
                "recipe/brass_framed_pillar.json",
                createShapedCraftingRecipe(new String[] {"W", "W"}, "W",
                    itemIngredient(modItemId("brass_framed_wood")), modItemId("brass_framed_pillar"), 4)));
            // The stair pattern is a three-row staircase of planks giving 4; the single PPP row
            // gives 6 slabs.
            futures.add(saveData(cachedOutput, "create_hammer_bid",
                "recipe/brass_framed_stairs.json",
                createShapedCraftingRecipe(new String[] {"P  ", "PP ", "PPP"}, "P",
                    itemIngredient(modItemId("brass_framed_planks")), modItemId("brass_framed_stairs"), 4)));
            futures.add(saveData(cachedOutput, "create_hammer_bid",
                "recipe/brass_framed_slab.json",
                createShapedCraftingRecipe(new String[] {"PPP"}, "P",
                    itemIngredient(modItemId("brass_framed_planks")), modItemId("brass_framed_slab"), 6)));
            // Block tags in the minecraft and create namespaces; each entry is namespaced to
            // create_hammer_bid by createTag, and replace false lets the entries merge with other
            // packs.
            futures.add(saveData(cachedOutput, "minecraft", "tags/block/mineable/pickaxe.json",
                createTag(PICKAXE_MINEABLE_BLOCKS)));
            futures.add(saveData(cachedOutput, "minecraft", "tags/block/mineable/axe.json",
                createTag(AXE_MINEABLE_BLOCKS)));
            futures.add(saveData(cachedOutput, "create", "tags/block/wrench_pickup.json",
                createTag(WRENCH_PICKUP_BLOCKS)));
            futures.add(saveData(cachedOutput, "create", "tags/block/casing.json",
                createTag(CREATE_CASING_BLOCKS)));
            // The item casing tag reuses the block list, so each name there must also be a
            // registered item.
            futures.add(saveData(cachedOutput, "create", "tags/item/casing.json",
                createTag(CREATE_CASING_BLOCKS)));
            futures.add(saveData(cachedOutput, "create", "tags/block/movable_empty_collider.json",
                createTag(MOVABLE_EMPTY_COLLIDER_BLOCKS)));
            futures.add(saveData(cachedOutput, "create_hammer_bid", "tags/item/unstripped_logs.json",
                createRawTag(UNSTRIPPED_LOG_ITEMS)));
            futures.add(saveData(cachedOutput, "create_hammer_bid", "recipe/auction_display_case.json",
                    AUCTION_DISPLAY_CASE_RECIPE));
            futures.add(saveData(cachedOutput, "create_hammer_bid", "recipe/auctioneer_ledger.json",
                    AUCTIONEER_LEDGER_RECIPE));
            futures.add(saveData(cachedOutput, "create_hammer_bid", "recipe/bidder_paddle.json",
                    BIDDER_PADDLE_RECIPE));
            futures.add(saveData(cachedOutput, "create_hammer_bid", "recipe/vault_account_card.json",
                    VAULT_ACCOUNT_CARD_RECIPE));
            futures.add(saveData(cachedOutput, "create", "tags/item/packages.json",
                    AUCTION_PACKAGE_PACKAGES_TAG));
            // drape_expectations tests membership in this tag, so the tag and the advancement must
            // agree.
            futures.add(saveData(cachedOutput, "create_hammer_bid", "tags/item/drapery_kits.json",
                createTag(DRAPERY_KIT_NAMES)));
            // Drapery recipes, containment data and advancements each add their own futures before
            // the list is combined.
            addDraperyRecipes(futures, cachedOutput);
            addContainmentData(futures, cachedOutput);
            addAdvancements(futures, cachedOutput);
        }
        // allOf accepts an array, so the list is converted; with no entries the returned future is
        // already complete.
        return CompletableFuture.allOf(futures.toArray(CompletableFuture[]::new));
    }

    @Override
    public String getName() {
        // Label the data generator shows for this provider.
        return "Create: Hammer & Bid data";
    }

    /**
     * Palette indexes 1 and 2 put a display case at (2,1,2) and a packing station beside it at
     * (3,1,2), on top of the casing floor.
     */
    private static CompoundTag createAuctionBasicsStructure() {
        return ponderStructure(
            blockEntry(2, 1, 2, 1),
            blockEntry(3, 1, 2, 2)
        );
    }

    /**
     * Palette index 3 places an item vault at the centre of the floor, at (2,1,2).
     */
    private static CompoundTag createVaultCardStructure() {
        return ponderStructure(blockEntry(2, 1, 2, 3));
    }

    /**
     * Builds a 7×6×7 scene. Palette order sets the state indexes: 0 casing, 1 west-facing gantry
     * shaft, 2 east-facing shaft, 3 downward carriage, 4 south-facing controller. Block entries
     * refer to these indexes, so reordering the palette changes which block appears where.
     */
    private static CompoundTag createDraperyStructure() {
        CompoundTag structure = new CompoundTag();
        structure.put("size", intList(7, 6, 7));
        structure.put("entities", new ListTag());

        ListTag palette = new ListTag();
        palette.add(paletteEntry("create:brass_casing"));
        palette.add(paletteEntryWithProps("create:gantry_shaft", "facing", "west"));
        palette.add(paletteEntryWithProps("create:gantry_shaft", "facing", "east"));
        palette.add(paletteEntryWithProps("create:gantry_carriage", "facing", "down"));
        palette.add(paletteEntryWithProps("create_hammer_bid:auction_drapery_controller", "facing", "south"));
        structure.put("palette", palette);

        ListTag blocks = new ListTag();
        // A 7×7 casing floor at y=0, 49 entries using palette index 0.
        for (int x = 0; x < 7; x++) {
            for (int z = 0; z < 7; z++) {
                blocks.add(blockEntry(x, 0, z, 0));
            }
        }
        // At height 5 along z=3, x 0 to 2 get west-facing shafts and x 3 to 5 get east-facing
        // shafts, forming a six-block gantry.
        for (int x = 0; x <= 2; x++) {
            blocks.add(blockEntry(x, 5, 3, 1));
        }
        for (int x = 3; x <= 5; x++) {
            blocks.add(blockEntry(x, 5, 3, 2));
        }
        // Two carriages hang one block below the gantry at x=2 and x=3.
        blocks.add(blockEntry(2, 4, 3, 3));
        blocks.add(blockEntry(3, 4, 3, 3));
        // The controller at (1,1,3) carries block entity data for width 4, height 3 and colour 0.
        blocks.add(blockEntryWithNbt(1, 1, 3, 4, draperyControllerNbt(4, 3, 0)));
        structure.put("blocks", blocks);
        // Every structure built here stamps this same DataVersion.
        structure.putInt("DataVersion", 3955);
        return structure;
    }

    /**
     * Block entity data for the drapery controller; the id selects the block entity type, and the
     * remaining fields are stored exactly as passed, with Initialized fixed to true.
     */
    private static CompoundTag draperyControllerNbt(int width, int height, int colorId) {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", "create_hammer_bid:auction_drapery_controller");
        tag.putInt("Width", width);
        tag.putInt("Height", height);
        tag.putInt("Color", colorId);
        tag.putBoolean("Initialized", true);
        return tag;
    }

    /**
     * Builds the shared 5×2×5 scene. The palette always holds four entries (0 casing, 1 display
     * case, 2 packing station, 3 item vault). After the 25 floor blocks at y=0, the extra block
     * entries are appended in argument order; each entry's state must index into this palette.
     */
    private static CompoundTag ponderStructure(CompoundTag... extraBlocks) {
        CompoundTag structure = new CompoundTag();
        structure.put("size", intList(5, 2, 5));
        structure.put("entities", new ListTag());

        ListTag palette = new ListTag();
        palette.add(paletteEntry("create:brass_casing"));
        palette.add(paletteEntry("create_hammer_bid:auction_display_case"));
        palette.add(paletteEntry("create_hammer_bid:auction_packing_station"));
        palette.add(paletteEntry("create:item_vault"));
        structure.put("palette", palette);

        ListTag blocks = new ListTag();
        for (int x = 0; x < 5; x++) {
            for (int z = 0; z < 5; z++) {
                blocks.add(blockEntry(x, 0, z, 0));
            }
        }
        for (CompoundTag block : extraBlocks) {
            blocks.add(block);
        }
        structure.put("blocks", blocks);
        structure.putInt("DataVersion", 3955);
        return structure;
    }

    /**
     * A palette entry with only a block name and no Properties.
     */
    private static CompoundTag paletteEntry(String name) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", name);
        return tag;
    }

    /**
     * Reads properties as alternating key and value strings; for example ("facing", "west") gives
     * {facing: west}. A trailing key without a value is ignored because the loop needs i + 1 <
     * length. A Properties tag is added even when no pairs are given.
     */
    private static CompoundTag paletteEntryWithProps(String name, String... properties) {
        CompoundTag tag = paletteEntry(name);
        CompoundTag propertiesTag = new CompoundTag();
        for (int i = 0; i + 1 < properties.length; i += 2) {
            propertiesTag.putString(properties[i], properties[i + 1]);
        }
        tag.put("Properties", propertiesTag);
        return tag;
    }

    /**
     * A structure block entry; state is an index into the palette list, not a block id.
     */
    private static CompoundTag blockEntry(int x, int y, int z, int state) {
        CompoundTag tag = new CompoundTag();
        tag.put("pos", intList(x, y, z));
        tag.putInt("state", state);
        return tag;
    }

    /**
     * Same as blockEntry but with block entity data attached under nbt.
     */
    private static CompoundTag blockEntryWithNbt(int x, int y, int z, int state, CompoundTag nbt) {
        CompoundTag tag = blockEntry(x, y, z, state);
        tag.put("nbt", nbt);
        return tag;
    }

    /**
     * Encodes coordinates and sizes as a list of int tags, the form used for pos and size.
     */
    private static ListTag intList(int... values) {
        ListTag list = new ListTag();
        for (int value : values) {
            list.add(IntTag.valueOf(value));
        }
        return list;
    }

    /**
     * Writes to the resource pack under create_hammer_bid/ponder/<name>.nbt. The structure is
     * compressed into memory first so its SHA-1 hash can go to writeIfNeeded along with the bytes.
     * runAsync without an executor uses the common pool, and an IOException is rethrown unchecked
     * so the returned future completes exceptionally.
     */
    private CompletableFuture<?> savePonderStructure(
            CachedOutput cachedOutput, String name, CompoundTag structure) {
        Path path = output.getOutputFolder(PackOutput.Target.RESOURCE_PACK)
            .resolve("create_hammer_bid")
            .resolve("ponder")
            .resolve(name + ".nbt");
        return CompletableFuture.runAsync(() -> {
            try {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                NbtIo.writeCompressed(structure, stream);
                byte[] bytes = stream.toByteArray();
                cachedOutput.writeIfNeeded(path, bytes, Hashing.sha1().hashBytes(bytes));
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        });
    }

    /**
     * Resolves the path under the mod namespace in the resource-pack folder, for example
     * blockstates/x.json, and hands serialization, hashing and the write to
     * DataProvider.saveStable.
     */
    private CompletableFuture<?> saveResource(
            CachedOutput cachedOutput, String path, JsonElement json) {
        Path outPath = output.getOutputFolder(PackOutput.Target.RESOURCE_PACK)
            .resolve("create_hammer_bid")
            .resolve(path);
        return DataProvider.saveStable(cachedOutput, json, outPath);
    }

    /**
     * The namespace is passed in because tags are written into the minecraft and create namespaces
     * as well as the mod's own. The JSON string is parsed synchronously here, so a malformed
     * string throws at the call rather than inside the returned future.
     */
    private CompletableFuture<?> saveData(
            CachedOutput cachedOutput, String namespace, String path, String json) {
        Path outPath = output.getOutputFolder(PackOutput.Target.DATA_PACK)
            .resolve(namespace)
            .resolve(path);
        return DataProvider.saveStable(cachedOutput, JsonParser.parseString(json), outPath);
    }

    /**
     * Same target layout as saveData but takes a prebuilt tree; advancements use it because
     * buildAdvancement returns a JsonObject.
     */
    private CompletableFuture<?> saveDataJson(
            CachedOutput cachedOutput, String namespace, String path,
            JsonElement json) {
        Path outPath = output.getOutputFolder(PackOutput.Target.DATA_PACK)
            .resolve(namespace)
            .resolve(path);
        return DataProvider.saveStable(cachedOutput, json, outPath);
    }

    /**
     * Criteria list for the framed advancement: owning all six variants completes it.
     * brass_framed_wood itself is not in the list.
     */
    private static final String[] FRAMED_VARIANTS = {
            "brass_framed_planks", "brass_framed_trim", "brass_framed_pillar",
            "brass_framed_glass", "brass_framed_stairs", "brass_framed_slab" };
    /**
     * Used both as the drapery_kits item tag and as the all-items criteria of material_world, so
     * the tag and the advancement list the same six kits.
     */
    private static final String[] DRAPERY_KIT_NAMES = {
            "auction_drapery_4_wide", "auction_drapery_6_wide",
            "auction_drapery_8_wide", "auction_drapery_10_wide",
            "auction_drapery_12_wide", "auction_drapery_14_wide" };
    /**
     * Added to the display of root only, because root is the only call that passes background
     * true.
     */
    private static final String ADVANCEMENT_BACKGROUND =
            "create_hammer_bid:textures/gui/advancements/brass_framed_wood.png";

    /**
     * Writes the advancement tree. Each call's parent must match the name of another call, since
     * it becomes create_hammer_bid:<parent>. root has no parent. Frames are task, goal or
     * challenge. The order of calls does not affect the files, because each one writes its own
     * file.
     */
    private void addAdvancements(List<CompletableFuture<?>> futures, CachedOutput cachedOutput) {
        // Materials
        adv(futures, cachedOutput, "root", null, modItemId("auction_display_case"), "task", true,
                single(inventoryItem(modItemId("auction_display_case"))));
        adv(futures, cachedOutput, "brass_tacks", "root", modItemId("brass_framed_wood"), "task", false,
                single(inventoryItem(modItemId("brass_framed_wood"))));
        adv(futures, cachedOutput, "plank_you", "brass_tacks", modItemId("brass_framed_planks"), "task", false,
                single(inventoryItem(modItemId("brass_framed_planks"))));
        adv(futures, cachedOutput, "glass_houses", "brass_tacks", modItemId("brass_framed_glass"), "task", false,
                single(inventoryItem(modItemId("brass_framed_glass"))));
        adv(futures, cachedOutput, "framed", "plank_you", modItemId("brass_framed_trim"), "goal", false,
                allItems(FRAMED_VARIANTS));
        adv(futures, cachedOutput, "stairway", "plank_you", modItemId("brass_framed_stairs"), "task", false,
                single(inventoryItem(modItemId("brass_framed_stairs"))));
        // Auctioneer
        adv(futures, cachedOutput, "fine_print", "root", modItemId("auctioneer_ledger"), "task", false,
                single(inventoryItem(modItemId("auctioneer_ledger"))));
        adv(futures, cachedOutput, "vaulting_ambition", "fine_print", modItemId("vault_account_card"), "task", false,
                single(inventoryItem(modItemId("vault_account_card"))));
        adv(futures, cachedOutput, "auctioneer_debut", "fine_print", modItemId("auction_display_case"), "task", false,
                single(simpleTrigger("create_hammer_bid:started_auction")));
        adv(futures, cachedOutput, "sold", "auctioneer_debut", modItemId("auction_packing_station"), "goal", false,
                single(simpleTrigger("create_hammer_bid:sold_item")));
        // Same trigger as sold but with a min_amount of 256, so it needs a sale of at least that
        // value rather than any sale.
        adv(futures, cachedOutput, "cha_ching", "sold", "minecraft:gold_ingot", "challenge", false,
                single(valueTrigger("create_hammer_bid:sold_item", 256L)));
        // Bidder
        adv(futures, cachedOutput, "paddlin", "root", modItemId("bidder_paddle"), "task", false,
                single(inventoryItem(modItemId("bidder_paddle"))));
        adv(futures, cachedOutput, "going_once", "paddlin", modItemId("bidder_paddle"), "task", false,
                single(simpleTrigger("create_hammer_bid:placed_bid")));
        adv(futures, cachedOutput, "winner_winner", "going_once", modItemId("auction_ticket"), "goal", false,
                single(simpleTrigger("create_hammer_bid:won_auction")));
        adv(futures, cachedOutput, "golden_ticket", "winner_winner", modItemId("auction_ticket"), "task", false,
                single(inventoryItem(modItemId("auction_ticket"))));
        adv(futures, cachedOutput, "sniped", "going_once", modItemId("bidder_paddle"), "task", false,
                single(simpleTrigger("create_hammer_bid:outbid")));
        adv(futures, cachedOutput, "special_delivery", "winner_winner", modItemId("auction_package"), "task", false,
                single(inventoryItem(modItemId("auction_package"))));
        // A won_auction trigger with min_amount 1024, the higher-threshold version of
        // winner_winner.
        adv(futures, cachedOutput, "big_spender", "winner_winner", "minecraft:diamond", "challenge", false,
                single(valueTrigger("create_hammer_bid:won_auction", 1024L)));
        // Drapery
        adv(futures, cachedOutput, "drape_expectations", "root", modItemId("auction_drapery_4_wide"), "task", false,
                single(inventoryItem("#create_hammer_bid:drapery_kits")));
        adv(futures, cachedOutput, "setting_the_stage", "drape_expectations", modItemId("auction_drapery_8_wide"),
                "task", false, single(simpleTrigger("create_hammer_bid:placed_drapery")));
        adv(futures, cachedOutput, "dye_another_day", "setting_the_stage", "minecraft:cyan_dye", "task", false,
                single(simpleTrigger("create_hammer_bid:dyed_drapery")));
        adv(futures, cachedOutput, "material_world", "drape_expectations", modItemId("auction_drapery_14_wide"),
                "goal", false, allItems(DRAPERY_KIT_NAMES));
        // Containment
        adv(futures, cachedOutput, "specimen_collector", "root", modItemId("andesite_specimen_capsule"),
                "task", false, single(inventoryItem("#create_hammer_bid:specimen_capsules")));
        adv(futures, cachedOutput, "contained", "specimen_collector", modItemId("containment_chamber_core"),
                "task", false, single(simpleTrigger("create_hammer_bid:captured_specimen")));
        adv(futures, cachedOutput, "catch_and_release", "contained", modItemId("brass_specimen_capsule"),
                "task", false, single(simpleTrigger("create_hammer_bid:released_specimen")));
        adv(futures, cachedOutput, "under_pressure", "contained", modItemId("sturdy_specimen_capsule"),
                "goal", false, single(simpleTrigger("create_hammer_bid:overcompressed_specimen")));
        adv(futures, cachedOutput, "boss_in_a_bottle", "contained", modItemId("netherite_specimen_capsule"),
                "challenge", false, single(simpleTrigger("create_hammer_bid:captured_boss")));
    }

    /**
     * Writes advancement/<name>.json in the mod namespace; name is used for both the file and the
     * translation keys.
     */
    private void adv(List<CompletableFuture<?>> futures, CachedOutput cachedOutput,
            String name, String parent, String icon, String frame, boolean background,
            LinkedHashMap<String, JsonObject> criteria) {
        futures.add(saveDataJson(cachedOutput, "create_hammer_bid",
                "advancement/" + name + ".json",
                buildAdvancement(parent, icon, frame, name, background, criteria)));
    }

    /**
     * The title and description are translation keys advancement.create_hammer_bid.<name> and
     * .desc. Each criterion gets its own one-element requirement array, which makes every
     * criterion required: allItems(FRAMED_VARIANTS) gives six criteria and six arrays, so all six
     * items are needed. LinkedHashMap keeps the criteria and requirements in insertion order.
     */
    private static JsonObject buildAdvancement(String parent, String icon, String frame,
            String name, boolean background, LinkedHashMap<String, JsonObject> criteria) {
        JsonObject root = new JsonObject();
        if (parent != null) {
            root.addProperty("parent", "create_hammer_bid:" + parent);
        }
        JsonObject display = new JsonObject();
        JsonObject iconObject = new JsonObject();
        iconObject.addProperty("count", 1);
        iconObject.addProperty("id", icon);
        display.add("icon", iconObject);
        display.add("title", translate("advancement.create_hammer_bid." + name));
        display.add("description",
                translate("advancement.create_hammer_bid." + name + ".desc"));
        if (background) {
            display.addProperty("background", ADVANCEMENT_BACKGROUND);
        }
        // The frame property is left out for task, so task advancements use the default frame;
        // goal and challenge are written out.
        if (!"task".equals(frame)) {
            display.addProperty("frame", frame);
        }
        // Every advancement shows a toast and announces to chat; there is no per-call switch for
        // these.
        display.addProperty("show_toast", true);
        display.addProperty("announce_to_chat", true);
        root.add("display", display);

        JsonObject criteriaObject = new JsonObject();
        JsonArray requirements = new JsonArray();
        for (Map.Entry<String, JsonObject> entry : criteria.entrySet()) {
            criteriaObject.add(entry.getKey(), entry.getValue());
            JsonArray requirement = new JsonArray();
            requirement.add(entry.getKey());
            requirements.add(requirement);
        }
        root.add("criteria", criteriaObject);
        root.add("requirements", requirements);
        return root;
    }

    /**
     * A text component that holds only a translate key.
     */
    private static JsonObject translate(String key) {
        JsonObject json = new JsonObject();
        json.addProperty("translate", key);
        return json;
    }

    /**
     * The single criterion is keyed "0"; the key only has to match its entry in requirements,
     * which buildAdvancement derives from the same key.
     */
    private static LinkedHashMap<String, JsonObject> single(JsonObject criterion) {
        LinkedHashMap<String, JsonObject> criteria = new LinkedHashMap<>();
        criteria.put("0", criterion);
        return criteria;
    }

    /**
     * The criterion keys are the bare item names, while the matched ids get the mod namespace.
     * Duplicate names would collapse into one entry.
     */
    private static LinkedHashMap<String, JsonObject> allItems(String[] itemNames) {
        LinkedHashMap<String, JsonObject> criteria = new LinkedHashMap<>();
        for (String itemName : itemNames) {
            criteria.put(itemName, inventoryItem(modItemId(itemName)));
        }
        return criteria;
    }

    /**
     * The inventory_changed condition with one item predicate whose items field is a single id
     * string, or a #tag string when one is passed in.
     */
    private static JsonObject inventoryItem(String itemId) {
        JsonObject criterion = new JsonObject();
        criterion.addProperty("trigger", "minecraft:inventory_changed");
        JsonObject conditions = new JsonObject();
        JsonArray items = new JsonArray();
        JsonObject item = new JsonObject();
        item.addProperty("items", itemId);
        items.add(item);
        conditions.add("items", items);
        criterion.add("conditions", conditions);
        return criterion;
    }

    /**
     * A criterion with a trigger and no conditions; it fires on any report of that trigger.
     */
    private static JsonObject simpleTrigger(String trigger) {
        JsonObject criterion = new JsonObject();
        criterion.addProperty("trigger", trigger);
        return criterion;
    }

    /**
     * Like simpleTrigger but adds a min_amount condition, written as a JSON number.
     */
    private static JsonObject valueTrigger(String trigger, long minAmount) {
        JsonObject criterion = new JsonObject();
        criterion.addProperty("trigger", trigger);
        JsonObject conditions = new JsonObject();
        conditions.addProperty("min_amount", minAmount);
        criterion.add("conditions", conditions);
        return criterion;
    }

    /**
     * Writes the three assets for one cube block; its loot table is written separately in the
     * server branch of run.
     */
    private void addGeneratedCubeBlockResources(List<CompletableFuture<?>> futures, CachedOutput cachedOutput,
            GeneratedCubeBlock block) {
        futures.add(saveResource(cachedOutput, "blockstates/" + block.name() + ".json",
            createSimpleBlockState(block.name())));
        futures.add(saveResource(cachedOutput, "models/block/" + block.name() + ".json",
            createCubeBlockModel(block)));
        futures.add(saveResource(cachedOutput, "models/item/" + block.name() + ".json",
            createBlockItemModel(block.name())));
    }

    /**
     * The invisible model has only a particle texture and no elements, so nothing renders. The
     * multipart blockstate applies it with no condition, so every internal drapery block uses it
     * in every state. Kit item models come from templates named by each kit's template field, and
     * the fabric uses a flat generated item model.
     */
    private void addDraperyResources(List<CompletableFuture<?>> futures, CachedOutput cachedOutput) {
        futures.add(saveResource(cachedOutput, "models/block/auction_drapery_invisible.json",
            JsonParser.parseString(DRAPERY_INVISIBLE_MODEL)));
        for (String internalBlock : DRAPERY_INTERNAL_BLOCKS) {
            futures.add(saveResource(cachedOutput, "blockstates/" + internalBlock + ".json",
                JsonParser.parseString(DRAPERY_BLOCKSTATE)));
        }
        for (GeneratedDraperyKitItem item : DRAPERY_KIT_ITEMS) {
            futures.add(saveResource(cachedOutput, "models/item/" + item.id() + ".json",
                createItemModelFromTemplate(item.template())));
        }
        futures.add(saveResource(cachedOutput, "models/item/drapery_fabric.json",
            createGeneratedItemModel("drapery_fabric")));
    }

    /**
     * Fabric is two wool from the wool tag, shapeless. The 4-wide kit is shaped from string, a
     * brass sheet, wool, an electron tube and fabric.
     */
    private void addDraperyRecipes(List<CompletableFuture<?>> futures, CachedOutput cachedOutput) {
        futures.add(saveData(cachedOutput, "create_hammer_bid", "recipe/drapery_fabric.json",
            createShapelessCraftingRecipe(modItemId("drapery_fabric"), 1,
                tagIngredient("minecraft:wool"), tagIngredient("minecraft:wool"))));
        futures.add(saveData(cachedOutput, "create_hammer_bid", "recipe/auction_drapery_4_wide.json",
            createShapedRecipe(new String[] {"TBT", "WEW", "FWF"},
                recipeKeys(
                    "T", itemIngredient("minecraft:string"),
                    "B", itemIngredient("create:brass_sheet"),
                    "W", tagIngredient("minecraft:wool"),
                    "E", itemIngredient("create:electron_tube"),
                    "F", itemIngredient(modItemId("drapery_fabric"))),
                modItemId("auction_drapery_4_wide"), 1)));
        // Each larger kit is eight fabric surrounding the kit two sizes smaller; for example size
        // 10 needs auction_drapery_8_wide, so the chain runs 4, 6, 8, 10, 12, 14.
        for (int size : new int[] {6, 8, 10, 12, 14}) {
            futures.add(saveData(cachedOutput, "create_hammer_bid",
                "recipe/auction_drapery_" + size + "_wide.json",
                createShapedRecipe(new String[] {"FFF", "FCF", "FFF"},
                    recipeKeys(
                        "F", itemIngredient(modItemId("drapery_fabric")),
                        "C", itemIngredient(modItemId("auction_drapery_" + (size - 2) + "_wide"))),
                    modItemId("auction_drapery_" + size + "_wide"), 1)));
        }
    }

    /**
     * A parsed template paired with its extent in model units from findModelSize;
     * createDisplayCaseModel divides the target size by this extent to get the scale.
     */
    private record DisplayCaseTemplate(JsonObject model, float modelSize) {
    }

    /**
     * Containment assets: a core facing one of four directions, a two-part door, a lamp with off
     * and on models, and three item models per capsule.
     */
    private void addContainmentResources(List<CompletableFuture<?>> futures, CachedOutput cachedOutput) {
        futures.add(saveResource(cachedOutput, "blockstates/containment_chamber_core.json",
            createHorizontalFacingBlockState("containment_chamber_core")));
        futures.add(saveResource(cachedOutput, "models/block/containment_chamber_core.json",
            JsonParser.parseString(CONTAINMENT_CORE_BLOCK_MODEL)));
        futures.add(saveResource(cachedOutput, "models/item/containment_chamber_core.json",
            createBlockItemModel("containment_chamber_core")));

        futures.add(saveResource(cachedOutput, "blockstates/containment_door.json",
            createDoorBlockState("containment_door")));
        // The door blockstate maps half=lower to the _bottom model and half=upper to _top, so
        // these two file names must match createDoorBlockState.
        for (String half : new String[] {"bottom", "top"}) {
            futures.add(saveResource(cachedOutput, "models/block/containment_door_" + half + ".json",
                createSlidingDoorPanelModel("containment_door", half)));
        }
        futures.add(saveResource(cachedOutput, "models/item/containment_door.json",
            createGeneratedItemModel("containment_door")));

        // The lamp's default block model uses the containment_lamp_off texture, while the lit
        // state selects the separate _on model.
        futures.add(saveResource(cachedOutput, "blockstates/containment_lamp.json",
            createLitBlockState("containment_lamp")));
        futures.add(saveResource(cachedOutput, "models/block/containment_lamp.json",
            createSimpleCubeAllModel("containment_lamp_off")));
        futures.add(saveResource(cachedOutput, "models/block/containment_lamp_on.json",
            createSimpleCubeAllModel("containment_lamp_on")));
        futures.add(saveResource(cachedOutput, "models/item/containment_lamp.json",
            createBlockItemModel("containment_lamp")));

        // Each capsule writes three item models; the base one refers to the other two through
        // overrides.
        for (String capsule : SPECIMEN_CAPSULE_ITEMS) {
            futures.add(saveResource(cachedOutput, "models/item/" + capsule + ".json",
                createCapsuleItemModel(capsule)));
            futures.add(saveResource(cachedOutput, "models/item/" + capsule + "_full.json",
                createGeneratedItemModel(capsule + "_full")));
            futures.add(saveResource(cachedOutput, "models/item/" + capsule + "_overstressed.json",
                createGeneratedItemModel(capsule + "_overstressed")));
        }
    }

    /**
     * A flat item model plus overrides on the create_hammer_bid:specimen property, with value 1
     * mapped to the _full model and value 2 to the _overstressed model. Without a matching
     * override, the base texture is shown.
     */
    private static JsonObject createCapsuleItemModel(String capsule) {
        JsonObject root = createGeneratedItemModel(capsule);
        JsonArray overrides = new JsonArray();
        overrides.add(capsuleOverride(1, capsule + "_full"));
        overrides.add(capsuleOverride(2,
            capsule + "_overstressed"));
        root.add("overrides", overrides);
        return root;
    }

    /**
     * The predicate has one property, and the model reference is prefixed with
     * create_hammer_bid:item/.
     */
    private static JsonObject capsuleOverride(int state, String model) {
        JsonObject predicate = new JsonObject();
        predicate.addProperty("create_hammer_bid:specimen", state);
        JsonObject override = new JsonObject();
        override.add("predicate", predicate);
        override.addProperty("model", "create_hammer_bid:item/" + model);
        return override;
    }

    /**
     * Two variants keyed on the lit property; the unlit one uses the block's own model name and
     * the lit one adds _on.
     */
    private static JsonObject createLitBlockState(String name) {
        JsonObject root = new JsonObject();
        JsonObject variants = new JsonObject();
        variants.add("lit=false", createBlockStateVariant("create_hammer_bid:block/" + name, 0, 0));
        variants.add("lit=true", createBlockStateVariant("create_hammer_bid:block/" + name + "_on", 0, 0));
        root.add("variants", variants);
        return root;
    }

    /**
     * cube_all with a texture under the mod's block folder; the texture name is passed separately
     * from the model file name.
     */
    private static JsonObject createSimpleCubeAllModel(String texture) {
        JsonObject root = new JsonObject();
        root.addProperty("parent", "minecraft:block/cube_all");
        JsonObject textures = new JsonObject();
        textures.addProperty("all", "create_hammer_bid:block/" + texture);
        root.add("textures", textures);
        return root;
    }

    /**
     * Containment loot tables, tags and recipes. Entity tiers are vanilla entity ids written with
     * createRawTag.
     */
    private void addContainmentData(List<CompletableFuture<?>> futures, CachedOutput cachedOutput) {
        futures.add(saveData(cachedOutput, "create_hammer_bid", "loot_table/blocks/containment_chamber_core.json",
            createDropSelfLootTable("containment_chamber_core")));
        futures.add(saveData(cachedOutput, "create_hammer_bid", "loot_table/blocks/containment_door.json",
            createDoorLootTable("containment_door")));
        futures.add(saveData(cachedOutput, "create_hammer_bid", "loot_table/blocks/containment_lamp.json",
            createDropSelfLootTable("containment_lamp")));
        futures.add(saveData(cachedOutput, "create_hammer_bid", "tags/block/containment_wall.json",
            createTag(CONTAINMENT_WALL_BLOCKS)));
        futures.add(saveData(cachedOutput, "create_hammer_bid", "tags/item/specimen_capsules.json",
            createTag(SPECIMEN_CAPSULE_ITEMS)));

        // The tier arrays are plain entity ids; warden, wither and ender_dragon appear in both
        // tier_256 and boss.
        futures.add(saveData(cachedOutput, "create_hammer_bid", "tags/entity_type/containment/tier_16.json",
            createRawTag(CONTAINMENT_TIER_16)));
        futures.add(saveData(cachedOutput, "create_hammer_bid", "tags/entity_type/containment/tier_32.json",
            createRawTag(CONTAINMENT_TIER_32)));
        futures.add(saveData(cachedOutput, "create_hammer_bid", "tags/entity_type/containment/tier_64.json",
            createRawTag(CONTAINMENT_TIER_64)));
        futures.add(saveData(cachedOutput, "create_hammer_bid", "tags/entity_type/containment/tier_128.json",
            createRawTag(CONTAINMENT_TIER_128)));
        futures.add(saveData(cachedOutput, "create_hammer_bid", "tags/entity_type/containment/tier_256.json",
            createRawTag(CONTAINMENT_TIER_256)));
        futures.add(saveData(cachedOutput, "create_hammer_bid", "tags/entity_type/containment/boss.json",
            createRawTag(CONTAINMENT_BOSS)));
        // createRawTag with no arguments writes an empty values array with replace false, so the
        // tag exists but holds nothing unless another pack adds to it.
        futures.add(saveData(cachedOutput, "create_hammer_bid", "tags/entity_type/containment/blacklisted.json",
            createRawTag()));

        // Eight andesite alloy around one industrial iron block give 8 containment walls.
        futures.add(saveData(cachedOutput, "create_hammer_bid", "recipe/containment_wall.json",
            createShapedRecipe(new String[] {"AAA", "AIA", "AAA"},
                recipeKeys(
                    "A", itemIngredient("create:andesite_alloy"),
                    "I", itemIngredient("create:industrial_iron_block")),
                modItemId("containment_wall"), 8)));
        // Applying a glass block from the c:glass_blocks tag to a containment wall gives
        // containment glass.
        futures.add(saveData(cachedOutput, "create_hammer_bid", "recipe/item_application/containment_glass.json",
            createItemApplicationRecipe(itemIngredient(modItemId("containment_wall")),
                tagIngredient("c:glass_blocks"), modItemId("containment_glass"), 1)));
        futures.add(saveData(cachedOutput, "create_hammer_bid", "recipe/containment_vent.json",
            createShapelessCraftingRecipe(modItemId("containment_vent"), 1,
                itemIngredient(modItemId("containment_wall")), itemIngredient("minecraft:iron_bars"))));
        futures.add(saveData(cachedOutput, "create_hammer_bid", "recipe/containment_lamp.json",
            createShapelessCraftingRecipe(modItemId("containment_lamp"), 1,
                itemIngredient(modItemId("containment_wall")),
                itemIngredient("minecraft:glowstone_dust"),
                itemIngredient("minecraft:redstone"))));
        // Six walls in a two-wide, three-high pattern give 3 doors.
        futures.add(saveData(cachedOutput, "create_hammer_bid", "recipe/containment_door.json",
            createShapedCraftingRecipe(new String[] { "WW", "WW", "WW" }, "W",
                itemIngredient(modItemId("containment_wall")), modItemId("containment_door"), 3)));
        futures.add(saveData(cachedOutput, "create_hammer_bid", "recipe/containment_chamber_core.json",
            createShapedRecipe(new String[] {"ISI", "SCS", "IAI"},
                recipeKeys(
                    "I", itemIngredient("create:iron_sheet"),
                    "S", itemIngredient("create:cogwheel"),
                    "C", itemIngredient("create:precision_mechanism"),
                    "A", itemIngredient("create:andesite_alloy")),
                modItemId("containment_chamber_core"), 1)));
        // Each capsule tier uses the same glass, material and iron sheet column, with only the
        // middle material changing.
        futures.add(saveData(cachedOutput, "create_hammer_bid", "recipe/andesite_specimen_capsule.json",
            createCapsuleRecipe("andesite_specimen_capsule", itemIngredient("create:andesite_alloy"))));
        futures.add(saveData(cachedOutput, "create_hammer_bid", "recipe/brass_specimen_capsule.json",
            createCapsuleRecipe("brass_specimen_capsule", tagIngredient("c:ingots/brass"))));
        futures.add(saveData(cachedOutput, "create_hammer_bid", "recipe/sturdy_specimen_capsule.json",
            createCapsuleRecipe("sturdy_specimen_capsule", itemIngredient("create:sturdy_sheet"))));
        futures.add(saveData(cachedOutput, "create_hammer_bid", "recipe/netherite_specimen_capsule.json",
            createCapsuleRecipe("netherite_specimen_capsule", itemIngredient("minecraft:netherite_ingot"))));
    }

    /**
     * A one-column shaped recipe: glass on top, the tier material in the middle and an iron sheet
     * below, giving one capsule.
     */
    private static String createCapsuleRecipe(String capsule, JsonObject tier) {
        return createShapedRecipe(new String[] {"G", "M", "S"},
            recipeKeys("G", tagIngredient("c:glass_blocks"), "M", tier,
                "S", itemIngredient("create:iron_sheet")),
            modItemId(capsule), 1);
    }

    /**
     * North is the unrotated model; east, south and west turn it 90, 180 and 270 degrees about y.
     * createBlockStateVariant adds uvlock to the three rotated variants.
     */
    private static JsonObject createHorizontalFacingBlockState(String name) {
        JsonObject root = new JsonObject();
        JsonObject variants = new JsonObject();
        String model = "create_hammer_bid:block/" + name;
        variants.add("facing=north", createBlockStateVariant(model, 0, 0));
        variants.add("facing=east", createBlockStateVariant(model, 0, 90));
        variants.add("facing=south", createBlockStateVariant(model, 0, 180));
        variants.add("facing=west", createBlockStateVariant(model, 0, 270));
        root.add("variants", variants);
        return root;
    }

    /**
     * Entity ids for the lowest containment tier; the tier number comes only from the tag file
     * name.
     */
    private static final String[] CONTAINMENT_TIER_16 = {
            "minecraft:chicken", "minecraft:cow", "minecraft:pig", "minecraft:sheep",
            "minecraft:rabbit", "minecraft:bat", "minecraft:cod", "minecraft:salmon",
            "minecraft:tropical_fish", "minecraft:pufferfish", "minecraft:frog",
            "minecraft:tadpole", "minecraft:squid", "minecraft:glow_squid",
            "minecraft:armadillo", "minecraft:snow_golem", "minecraft:ocelot",
            "minecraft:parrot", "minecraft:cat", "minecraft:bee", };
    /**
     * Entity ids for the tier_32 tag.
     */
    private static final String[] CONTAINMENT_TIER_32 = {
            "minecraft:zombie", "minecraft:husk", "minecraft:drowned",
            "minecraft:zombie_villager", "minecraft:skeleton", "minecraft:stray",
            "minecraft:bogged", "minecraft:spider", "minecraft:cave_spider",
            "minecraft:creeper", "minecraft:silverfish", "minecraft:slime",
            "minecraft:magma_cube", "minecraft:phantom", "minecraft:witch",
            "minecraft:pillager", "minecraft:vindicator", "minecraft:villager",
            "minecraft:wandering_trader", "minecraft:wolf", "minecraft:fox",
            "minecraft:goat", "minecraft:panda", "minecraft:horse", "minecraft:donkey",
            "minecraft:mule", "minecraft:skeleton_horse", "minecraft:zombie_horse",
            "minecraft:llama", "minecraft:trader_llama", "minecraft:camel",
            "minecraft:sniffer", "minecraft:axolotl", "minecraft:dolphin",
            "minecraft:turtle", "minecraft:mooshroom", "minecraft:allay",
            "minecraft:vex", "minecraft:endermite", };
    /**
     * Entity ids for the tier_64 tag.
     */
    private static final String[] CONTAINMENT_TIER_64 = {
            "minecraft:enderman", "minecraft:blaze", "minecraft:breeze",
            "minecraft:ghast", "minecraft:hoglin", "minecraft:zoglin",
            "minecraft:piglin", "minecraft:piglin_brute", "minecraft:zombified_piglin",
            "minecraft:wither_skeleton", "minecraft:evoker", "minecraft:guardian",
            "minecraft:shulker", "minecraft:strider", "minecraft:polar_bear",
            "minecraft:iron_golem", "minecraft:ravager", };
    /**
     * Entity ids for the tier_128 tag; it holds a single entry.
     */
    private static final String[] CONTAINMENT_TIER_128 = {
            "minecraft:elder_guardian", };
    /**
     * Entity ids for the tier_256 tag.
     */
    private static final String[] CONTAINMENT_TIER_256 = {
            "minecraft:warden", "minecraft:wither", "minecraft:ender_dragon", };
    /**
     * Same three ids as the tier_256 list, written to the boss tag.
     */
    private static final String[] CONTAINMENT_BOSS = {
            "minecraft:warden", "minecraft:wither", "minecraft:ender_dragon", };

    /**
     * One roll of the display case item, gated by survives_explosion, so an explosion can destroy
     * the block without a drop.
     */
    private static final String AUCTION_DISPLAY_CASE_LOOT_TABLE = """
            {
              "type": "minecraft:block",
              "pools": [
                {
                  "rolls": 1,
                  "entries": [
                    {
                      "type": "minecraft:item",
                      "name": "create_hammer_bid:auction_display_case"
                    }
                  ],
                  "conditions": [
                    {
                      "condition": "minecraft:survives_explosion"
                    }
                  ]
                }
              ]
            }
            """;
    /**
     * A multipart with a single unconditional part, so every property combination of the block
     * renders the invisible model.
     */
    private static final String DRAPERY_BLOCKSTATE = """
            {
              "multipart": [
                { "apply": { "model": "create_hammer_bid:block/auction_drapery_invisible" } }
              ]
            }
            """;
    /**
     * A particle texture only, so break particles have a texture even though the model draws
     * nothing.
     */
    private static final String DRAPERY_INVISIBLE_MODEL = """
            {
              "textures": {
                "particle": "minecraft:block/white_wool"
              }
            }
            """;
    /**
     * An empty pools array, so the block drops nothing.
     */
    private static final String EMPTY_BLOCK_LOOT_TABLE = """
            {
              "type": "minecraft:block",
              "pools": []
            }
            """;
    /**
     * The shaped display case recipe yields 2 per craft.
     */
    private static final String AUCTION_DISPLAY_CASE_RECIPE = """
            {
              "type": "minecraft:crafting_shaped",
              "category": "misc",
              "key": {
                "B": {
                  "item": "create:brass_sheet"
                },
                "G": {
                  "tag": "c:glass_blocks"
                },
                "P": {
                  "item": "create:precision_mechanism"
                },
                "S": {
                  "tag": "minecraft:wooden_slabs"
                },
                "E": {
                  "item": "create:electron_tube"
                }
              },
              "pattern": [
                "BGB",
                "GPG",
                "SES"
              ],
              "result": {
                "count": 2,
                "id": "create_hammer_bid:auction_display_case"
              }
            }
            """;
    /**
     * Book, brass sheet and golden sheet, shapeless, give one ledger.
     */
    private static final String AUCTIONEER_LEDGER_RECIPE = """
            {
              "type": "minecraft:crafting_shapeless",
              "category": "misc",
              "ingredients": [
                {
                  "item": "minecraft:book"
                },
                {
                  "item": "create:brass_sheet"
                },
                {
                  "item": "create:golden_sheet"
                }
              ],
              "result": {
                "count": 1,
                "id": "create_hammer_bid:auctioneer_ledger"
              }
            }
            """;
    /**
     * A brass sheet above a stick gives one paddle.
     */
    private static final String BIDDER_PADDLE_RECIPE = """
            {
              "type": "minecraft:crafting_shaped",
              "category": "misc",
              "key": {
                "B": {
                  "item": "create:brass_sheet"
                },
                "S": {
                  "item": "minecraft:stick"
                }
              },
              "pattern": [
                "B",
                "S"
              ],
              "result": {
                "count": 1,
                "id": "create_hammer_bid:bidder_paddle"
              }
            }
            """;
    /**
     * A single element 15 units deep (z from 0 to 15), so the south face sits inside the block and
     * has no cullface. The side faces use rotated UVs, and the down face's UV runs from 16,16 to
     * 0,0, which flips that texture.
     */
    private static final String CONTAINMENT_CORE_BLOCK_MODEL = """
            {
              "parent": "minecraft:block/block",
              "textures": {
                "particle": "create_hammer_bid:block/containment_chamber_core",
                "front": "create_hammer_bid:block/containment_chamber_core",
                "back": "create_hammer_bid:block/containment_chamber_core_shaft",
                "side": "create_hammer_bid:block/containment_chamber_core_side"
              },
              "elements": [
                {
                  "from": [0, 0, 0],
                  "to": [16, 16, 15],
                  "faces": {
                    "north": { "uv": [0, 0, 16, 16], "texture": "#front", "cullface": "north" },
                    "south": { "uv": [0, 0, 16, 16], "texture": "#back" },
                    "east": { "uv": [0, 0, 16, 16], "rotation": 90, "texture": "#side", "cullface": "east" },
                    "west": { "uv": [0, 0, 16, 16], "rotation": 270, "texture": "#side", "cullface": "west" },
                    "up": { "uv": [0, 0, 16, 16], "texture": "#side", "cullface": "up" },
                    "down": { "uv": [16, 16, 0, 0], "texture": "#side", "cullface": "down" }
                  }
                }
              ]
            }
            """;
    /**
     * The empty variant key matches every state, so the block always uses the one model.
     */
    private static final String AUCTION_PACKING_STATION_BLOCKSTATE = """
            {
              "variants": {
                "": { "model": "create_hammer_bid:block/auction_packing_station" }
              }
            }
            """;
    /**
     * cube_bottom_top with separate top, side and bottom textures.
     */
    private static final String AUCTION_PACKING_STATION_BLOCK_MODEL = """
            {
              "parent": "minecraft:block/cube_bottom_top",
              "textures": {
                "top": "create_hammer_bid:block/auction_packing_station_top",
                "side": "create_hammer_bid:block/auction_packing_station_side",
                "bottom": "create_hammer_bid:block/auction_packing_station_bottom"
              }
            }
            """;
    /**
     * The item inherits the block model directly.
     */
    private static final String AUCTION_PACKING_STATION_ITEM_MODEL = """
            {
              "parent": "create_hammer_bid:block/auction_packing_station"
            }
            """;
    /**
     * Same shape as the display case loot table, for the packing station.
     */
    private static final String AUCTION_PACKING_STATION_LOOT_TABLE = """
            {
              "type": "minecraft:block",
              "pools": [
                {
                  "rolls": 1,
                  "entries": [
                    {
                      "type": "minecraft:item",
                      "name": "create_hammer_bid:auction_packing_station"
                    }
                  ],
                  "conditions": [
                    {
                      "condition": "minecraft:survives_explosion"
                    }
                  ]
                }
              ]
            }
            """;
    /**
     * Three cardboard over brass sheet, brass casing and brass sheet give one packing station.
     */
    private static final String AUCTION_PACKING_STATION_RECIPE = """
            {
              "type": "minecraft:crafting_shaped",
              "category": "misc",
              "key": {
                "C": {
                  "item": "create:cardboard"
                },
                "S": {
                  "item": "create:brass_sheet"
                },
                "B": {
                  "item": "create:brass_casing"
                }
              },
              "pattern": [
                "CCC",
                "SBS"
              ],
              "result": {
                "count": 1,
                "id": "create_hammer_bid:auction_packing_station"
              }
            }
            """;
    /**
     * A 12×10×12 box centred on the block footprint, with UVs in texture units and display
     * transforms inherited from the create package parent model.
     */
    private static final String AUCTION_PACKAGE_ITEM_MODEL = """
            {
              "parent": "create:item/package_transforms",
              "textures": {
                "0": "create_hammer_bid:item/package/auction",
                "particle": "create_hammer_bid:item/package/auction_particle"
              },
              "elements": [
                {
                  "name": "box",
                  "from": [2, 0, 2],
                  "to": [14, 10, 14],
                  "rotation": {"angle": 0, "axis": "y", "origin": [8, 5, 8]},
                  "faces": {
                    "north": {"uv": [3, 5.25, 6, 7.75], "texture": "#0"},
                    "east": {"uv": [3, 0.25, 6, 2.75], "texture": "#0"},
                    "south": {"uv": [6, 5.25, 3, 7.75], "texture": "#0"},
                    "west": {"uv": [3, 2.75, 6, 5.25], "texture": "#0"},
                    "up": {"uv": [3, 7.75, 6, 10.75], "rotation": 180, "texture": "#0"},
                    "down": {"uv": [3, 10.75, 6, 13.75], "rotation": 270, "texture": "#0"}
                  }
                }
              ]
            }
            """;
    /**
     * Adds the auction package to the create namespace's packages item tag without replacing the
     * entries already in that tag.
     */
    private static final String AUCTION_PACKAGE_PACKAGES_TAG = """
            {
              "replace": false,
              "values": [
                "create_hammer_bid:auction_package"
              ]
            }
            """;
    /**
     * Paper, brass sheet and electron tube, shapeless, give one vault account card.
     */
    private static final String VAULT_ACCOUNT_CARD_RECIPE = """
            {
              "type": "minecraft:crafting_shapeless",
              "category": "misc",
              "ingredients": [
                {
                  "item": "minecraft:paper"
                },
                {
                  "item": "create:brass_sheet"
                },
                {
                  "item": "create:electron_tube"
                }
              ],
              "result": {
                "count": 1,
                "id": "create_hammer_bid:vault_account_card"
              }
            }
            """;

    /**
     * A null endTexture selects cube_all, otherwise cube_column. A null renderType leaves
     * render_type unset. doubleSided is checked only on the cube_all path, so it has no effect
     * when an end texture is given.
     */
    private record GeneratedCubeBlock(String name, String sideTexture, String endTexture, String renderType,
            boolean doubleSided) {
        /**
         * Opaque single-texture cube: no end texture, no render type, single-sided.
         */
        private GeneratedCubeBlock(String name, String sideTexture) {
            this(name, sideTexture, null, null, false);
        }

        /**
         * Column or single-texture cube with an optional render type; always single-sided.
         */
        private GeneratedCubeBlock(String name, String sideTexture, String endTexture, String renderType) {
            this(name, sideTexture, endTexture, renderType, false);
        }
    }

    /**
     * One texture name used for the bottom, top and side slots of all three stair models.
     */
    private record GeneratedStairBlock(String name, String texture) {
    }

    /**
     * One texture name used on every face of the bottom and top slab models and of the double
     * model.
     */
    private record GeneratedSlabBlock(String name, String texture) {
    }

    /**
     * id names the output model file; template names the item template file read for it.
     */
    private record GeneratedDraperyKitItem(String id, String template) {
    }

    /**
     * A flat item model whose layer0 is create_hammer_bid:item/<name>.
     */
    private static JsonObject createGeneratedItemModel(String itemName) {
        JsonObject root = new JsonObject();
        root.addProperty("parent", "minecraft:item/generated");
        JsonObject textures = new JsonObject();
        textures.addProperty("layer0", "create_hammer_bid:item/" + itemName);
        root.add("textures", textures);
        return root;
    }

    /**
     * A single variant with an empty key, pointing at create_hammer_bid:block/<name>.
     */
    private static JsonObject createSimpleBlockState(String blockName) {
        JsonObject root = new JsonObject();
        JsonObject variants = new JsonObject();
        JsonObject variant = new JsonObject();
        variant.addProperty("model", "create_hammer_bid:block/" + blockName);
        variants.add("", variant);
        root.add("variants", variants);
        return root;
    }

    /**
     * Builds 4 facings × 2 halves × 2 hinges × 2 open states = 32 variants. The base yaw is east
     * 0, south 90, west 180, north 270; opening adds 90 for a left hinge or 270 for a right hinge.
     * For example, north (270) with a left hinge, opened, gives 360, normalized to 0, so no y is
     * written. Unlike createBlockStateVariant, these variants carry no uvlock.
     */
    private static JsonObject createDoorBlockState(String doorName) {
        JsonObject root = new JsonObject();
        JsonObject variants = new JsonObject();
        String[][] facings = {
                {"east", "0"}, {"south", "90"}, {"west", "180"}, {"north", "270"}
        };
        for (String[] facing : facings) {
            int baseYawDeg = Integer.parseInt(facing[1]);
            for (String half : new String[] {"lower", "upper"}) {
                // Blockstate halves are lower and upper, while the model files are named bottom
                // and top.
                String halfModel = half.equals("lower") ? "bottom" : "top";
                for (String hinge : new String[] {"left", "right"}) {
                    for (boolean open : new boolean[] {false, true}) {
                        String model = "create_hammer_bid:block/" + doorName + "_" + halfModel;
                        int yawDeg = open
                                ? normalizeRotation(baseYawDeg + (hinge.equals("left") ? 90 : 270))
                                : baseYawDeg;
                        JsonObject variant = new JsonObject();
                        variant.addProperty("model", model);
                        // A zero yaw is left out, matching the default of no rotation.
                        if (yawDeg != 0) {
                            variant.addProperty("y", yawDeg);
                        }
                        variants.add("facing=" + facing[0] + ",half=" + half + ",hinge=" + hinge + ",open="
                                + open, variant);
                    }
                }
            }
        }
        root.add("variants", variants);
        return root;
    }

    /**
     * A single slab 3 units thick along x, full height and depth. The north and south faces are
     * jamb strips three texture rows tall, taken from rows 12 to 15 turned 270 degrees on the
     * bottom half and rows 4 to 7 turned 90 on the top half. The east and west faces show the
     * whole half texture. Only the outer end gets a cap: down on the bottom half and up on the top
     * half. No face has a cullface.
     */
    private static JsonObject createSlidingDoorPanelModel(String doorName, String halfModel) {
        boolean bottom = halfModel.equals("bottom");
        JsonObject root = new JsonObject();
        root.addProperty("parent", "minecraft:block/block");
        root.addProperty("render_type", "minecraft:cutout_mipped");
        JsonObject textures = new JsonObject();
        textures.addProperty("side", "create_hammer_bid:block/" + doorName + "_side");
        textures.addProperty("face", "create_hammer_bid:block/" + doorName + "_" + halfModel);
        textures.addProperty("particle", "create_hammer_bid:block/" + doorName + "_" + halfModel);
        root.add("textures", textures);

        JsonObject faces = new JsonObject();
        JsonObject jamb = doorFace("#side", bottom ? 12 : 4, bottom ? 270 : 90);
        faces.add("north", jamb);
        // A separate copy, so the north and south faces are not the same JsonObject in the tree.
        faces.add("south", jamb.deepCopy());
        faces.add("east", doorPanelFace());
        faces.add("west", doorPanelFace());
        faces.add(bottom ? "down" : "up", doorFace("#side", bottom ? 8 : 0, 90));

        JsonObject element = new JsonObject();
        element.add("from", jsonArray(0, 0, 0));
        element.add("to", jsonArray(3, 16, 16));
        element.add("faces", faces);
        JsonArray elements = new JsonArray();
        elements.add(element);
        root.add("elements", elements);
        return root;
    }

    /**
     * The UV strip is 16 wide and 3 tall starting at row v; for example v = 12 gives [0, 12, 16,
     * 15].
     */
    private static JsonObject doorFace(String texture, int v, int rotation) {
        JsonObject face = new JsonObject();
        face.add("uv", jsonArray(0, v, 16, v + 3));
        face.addProperty("rotation", rotation);
        face.addProperty("texture", texture);
        return face;
    }

    /**
     * Full 16×16 UV with the face texture, used for both broad sides of the panel.
     */
    private static JsonObject doorPanelFace() {
        JsonObject face = new JsonObject();
        face.add("uv", jsonArray(0, 0, 16, 16));
        face.addProperty("texture", "#face");
        return face;
    }

    /**
     * Integer JSON array used for door element bounds and UV rectangles.
     */
    private static JsonArray jsonArray(int... values) {
        JsonArray array = new JsonArray();
        for (int value : values) {
            array.add(value);
        }
        return array;
    }

    /**
     * The item entry has a block_state_property condition requiring half=lower, so breaking a
     * two-block door yields one item from the lower half. The whole pool is gated by
     * survives_explosion.
     */
    private static String createDoorLootTable(String doorName) {
        return """
                {
                  "type": "minecraft:block",
                  "pools": [
                    {
                      "rolls": 1,
                      "entries": [
                        {
                          "type": "minecraft:item",
                          "name": "%s:%s",
                          "conditions": [
                            {
                              "condition": "minecraft:block_state_property",
                              "block": "%s:%s",
                              "properties": { "half": "lower" }
                            }
                          ]
                        }
                      ],
                      "conditions": [
                        {
                          "condition": "minecraft:survives_explosion"
                        }
                      ]
                    }
                  ]
                }
                """.formatted("create_hammer_bid", doorName, "create_hammer_bid", doorName);
    }

    /**
     * The slab drops itself, two of it for a double slab.
     */
    private static String createSlabLootTable(String slabName) {
        // set_count with add false replaces the count with 2 only when the block's type property
        // is double; otherwise the entry keeps its default single item.
        return """
                {
                  "type": "minecraft:block",
                  "pools": [
                    {
                      "rolls": 1,
                      "entries": [
                        {
                          "type": "minecraft:item",
                          "name": "%s:%s",
                          "functions": [
                            {
                              "function": "minecraft:set_count",
                              "count": 2,
                              "add": false,
                              "conditions": [
                                {
                                  "condition": "minecraft:block_state_property",
                                  "block": "%s:%s",
                                  "properties": { "type": "double" }
                                }
                              ]
                            }
                          ]
                        }
                      ],
                      "conditions": [
                        {
                          "condition": "minecraft:survives_explosion"
                        }
                      ]
                    }
                  ]
                }
                """.formatted("create_hammer_bid", slabName, "create_hammer_bid", slabName);
    }

    /**
     * Builds a 7×6×7 scene. Palette indexes: 0 casing, 1 wall, 2 glass, 3 east-facing core, 4
     * lower door, 5 upper door, 6 east-facing creative motor. A hollow 5×5×5 shell spans x, y and
     * z from 1 to 5 above the casing floor, and the door, core and motor are then placed into gaps
     * left in that shell.
     */
    private static CompoundTag createContainmentChamberStructure() {
        CompoundTag structure = new CompoundTag();
        structure.put("size", intList(7, 6, 7));
        structure.put("entities", new ListTag());

        ListTag palette = new ListTag();
        palette.add(paletteEntry("create:brass_casing"));
        palette.add(paletteEntry("create_hammer_bid:containment_wall"));
        palette.add(paletteEntry("create_hammer_bid:containment_glass"));
        palette.add(paletteEntryWithProps("create_hammer_bid:containment_chamber_core", "facing", "east"));
        palette.add(paletteEntryWithProps("create_hammer_bid:containment_door",
            "facing", "south", "half", "lower", "hinge", "left", "open", "false", "visible", "true"));
        palette.add(paletteEntryWithProps("create_hammer_bid:containment_door",
            "facing", "south", "half", "upper", "hinge", "left", "open", "false", "visible", "true"));
        palette.add(paletteEntryWithProps("create:creative_motor", "facing", "east"));
        structure.put("palette", palette);

        ListTag blocks = new ListTag();
        for (int x = 0; x < 7; x++) {
            for (int z = 0; z < 7; z++) {
                blocks.add(blockEntry(x, 0, z, 0));
            }
        }
        // The shell has 125 − 27 = 98 positions; three are left open for the core at (1,3,3) and
        // the door halves at (3,2,1) and (3,3,1), leaving 95 entries.
        for (int x = 1; x <= 5; x++) {
            for (int y = 1; y <= 5; y++) {
                for (int z = 1; z <= 5; z++) {
                    // The 3×3×3 core from 2 to 4 on every axis stays empty so the chamber is
                    // hollow.
                    boolean interior = x >= 2 && x <= 4 && y >= 2 && y <= 4 && z >= 2 && z <= 4;
                    if (interior
                            || (x == 1 && y == 3 && z == 3)
                            || (x == 3 && z == 1 && (y == 2 || y == 3))) {
                        continue;
                    }
                    // The bottom shell layer (y=1) is wall and every layer above it is glass,
                    // including the roof at y=5.
                    blocks.add(blockEntry(x, y, z, y >= 2 ? 2 : 1));
                }
            }
        }
        // An extra wall outside the shell at (3,1,0), directly in front of the door, whose lower
        // half stands at (3,2,1).
        blocks.add(blockEntry(3, 1, 0, 1));
        // The core fills the west-face gap, and the motor at (0,3,3) sits just outside it; both
        // face east.
        blocks.add(blockEntry(1, 3, 3, 3));
        blocks.add(blockEntry(3, 2, 1, 4));
        blocks.add(blockEntry(3, 3, 1, 5));
        blocks.add(blockEntry(0, 3, 3, 6));
        structure.put("blocks", blocks);
        structure.putInt("DataVersion", 3955);
        return structure;
    }

    /**
     * Writes the stair blockstate, the three shape models with their vanilla parents, and the item
     * model that inherits the straight model.
     */
    private void addGeneratedStairBlockResources(List<CompletableFuture<?>> futures, CachedOutput cachedOutput,
            GeneratedStairBlock block) {
        futures.add(saveResource(cachedOutput, "blockstates/" + block.name() + ".json",
            createStairBlockState(block.name())));
        futures.add(saveResource(cachedOutput, "models/block/" + block.name() + ".json",
            createStairBlockModel(block, "minecraft:block/stairs")));
        futures.add(saveResource(cachedOutput, "models/block/" + block.name() + "_inner.json",
            createStairBlockModel(block, "minecraft:block/inner_stairs")));
        futures.add(saveResource(cachedOutput, "models/block/" + block.name() + "_outer.json",
            createStairBlockModel(block, "minecraft:block/outer_stairs")));
        futures.add(saveResource(cachedOutput, "models/item/" + block.name() + ".json",
            createBlockItemModel(block.name())));
    }

    /**
     * Writes the slab blockstate, the bottom and top models with vanilla slab parents, the
     * full-block double model and the item model, which inherits the bottom slab.
     */
    private void addGeneratedSlabBlockResources(List<CompletableFuture<?>> futures, CachedOutput cachedOutput,
            GeneratedSlabBlock block) {
        futures.add(saveResource(cachedOutput, "blockstates/" + block.name() + ".json",
            createSlabBlockState(block.name())));
        futures.add(saveResource(cachedOutput, "models/block/" + block.name() + ".json",
            createSlabBlockModel(block, "minecraft:block/slab")));
        futures.add(saveResource(cachedOutput, "models/block/" + block.name() + "_top.json",
            createSlabBlockModel(block, "minecraft:block/slab_top")));
        futures.add(saveResource(cachedOutput, "models/block/" + block.name() + "_double.json",
            createSlabDoubleBlockModel(block)));
        futures.add(saveResource(cachedOutput, "models/item/" + block.name() + ".json",
            createBlockItemModel(block.name())));
    }

    /**
     * Three variants on the type property; the bottom slab uses the block's own name and the
     * others add _top or _double.
     */
    private static JsonObject createSlabBlockState(String blockName) {
        JsonObject root = new JsonObject();
        JsonObject variants = new JsonObject();

        JsonObject bottom = new JsonObject();
        bottom.addProperty("model", "create_hammer_bid:block/" + blockName);
        variants.add("type=bottom", bottom);

        JsonObject top = new JsonObject();
        top.addProperty("model", "create_hammer_bid:block/" + blockName + "_top");
        variants.add("type=top", top);

        JsonObject doubleSlab = new JsonObject();
        doubleSlab.addProperty("model", "create_hammer_bid:block/" + blockName + "_double");
        variants.add("type=double", doubleSlab);

        root.add("variants", variants);
        return root;
    }

    /**
     * Fills bottom, top and side with the same texture, so the slab looks the same from every
     * side.
     */
    private static JsonObject createSlabBlockModel(GeneratedSlabBlock block, String parent) {
        JsonObject root = new JsonObject();
        JsonObject textures = new JsonObject();
        root.addProperty("parent", parent);
        textures.addProperty("bottom", "create_hammer_bid:block/" + block.texture());
        textures.addProperty("top", "create_hammer_bid:block/" + block.texture());
        textures.addProperty("side", "create_hammer_bid:block/" + block.texture());
        root.add("textures", textures);
        return root;
    }

    /**
     * A double slab is drawn as a cube_all full block with the same texture.
     */
    private static JsonObject createSlabDoubleBlockModel(GeneratedSlabBlock block) {
        JsonObject root = new JsonObject();
        JsonObject textures = new JsonObject();
        root.addProperty("parent", "minecraft:block/cube_all");
        textures.addProperty("all", "create_hammer_bid:block/" + block.texture());
        root.add("textures", textures);
        return root;
    }

    /**
     * Builds 4 facings × 2 halves × 5 shapes = 40 variants. An upside-down stair turns 180 about
     * x, the y turn comes from stairYRotation, and the model suffix picks the straight, inner or
     * outer file.
     */
    private static JsonObject createStairBlockState(String blockName) {
        JsonObject root = new JsonObject();
        JsonObject variants = new JsonObject();
        String[] facings = {"east", "north", "south", "west"};
        String[] halves = {"bottom", "top"};
        String[] shapes = {"inner_left", "inner_right", "outer_left", "outer_right", "straight"};

        for (String facing : facings) {
            for (String half : halves) {
                for (String shape : shapes) {
                    int xRotation = half.equals("top") ? 180 : 0;
                    int yRotation = stairYRotation(facing, half, shape);
                    String model = "create_hammer_bid:block/" + blockName + stairModelSuffix(shape);
                    JsonObject variant = createBlockStateVariant(model, xRotation, yRotation);
                    variants.add("facing=" + facing + ",half=" + half + ",shape=" + shape, variant);
                }
            }
        }

        root.add("variants", variants);
        return root;
    }

    /**
     * Base yaw is east 0, south 90, west 180, north 270. Corner shapes turn 90 degrees less when
     * bottom and left, 90 more when top and right, and otherwise keep the base. For example north,
     * bottom, inner_left gives 270 − 90 = 180, and east, bottom, outer_left gives −90, normalized
     * to 270.
     */
    private static int stairYRotation(String facing, String half, String shape) {
        int baseYRotation;
        switch (facing) {
            case "east" -> baseYRotation = 0;
            case "south" -> baseYRotation = 90;
            case "west" -> baseYRotation = 180;
            case "north" -> baseYRotation = 270;
            // Any other facing string falls back to 0; the only caller passes the four listed
            // names.
            default -> baseYRotation = 0;
        }

        if (shape.equals("straight")) {
            return baseYRotation;
        }

        if (half.equals("bottom") && shape.endsWith("_left")) {
            return normalizeRotation(baseYRotation - 90);
        }
        if (half.equals("top") && shape.endsWith("_right")) {
            return normalizeRotation(baseYRotation + 90);
        }
        return baseYRotation;
    }

    /**
     * Java's % keeps the sign of the dividend, so −90 % 360 is −90. Adding 360 and taking % again
     * gives 270, and 360 maps to 0.
     */
    private static int normalizeRotation(int rotation) {
        return ((rotation % 360) + 360) % 360;
    }

    /**
     * inner_left and inner_right share the _inner model, outer_* share _outer, and straight uses
     * the base model; left and right differ only in rotation.
     */
    private static String stairModelSuffix(String shape) {
        if (shape.startsWith("inner")) {
            return "_inner";
        }
        if (shape.startsWith("outer")) {
            return "_outer";
        }
        return "";
    }

    /**
     * Zero rotations are left out. uvlock is set whenever the model is turned about either axis,
     * so textures stay aligned to the world instead of turning with the model.
     */
    private static JsonObject createBlockStateVariant(String model, int xRotation, int yRotation) {
        JsonObject variant = new JsonObject();
        variant.addProperty("model", model);
        if (xRotation != 0) {
            variant.addProperty("x", xRotation);
        }
        if (yRotation != 0) {
            variant.addProperty("y", yRotation);
        }
        if (xRotation != 0 || yRotation != 0) {
            variant.addProperty("uvlock", true);
        }
        return variant;
    }

    /**
     * The end texture alone decides between the column and the single-texture model.
     */
    private static JsonObject createCubeBlockModel(GeneratedCubeBlock block) {
        if (block.endTexture() != null) {
            return createCubeColumnBlockModel(block);
        }
        return createCubeAllBlockModel(block);
    }

    /**
     * Double-sided blocks take a custom element model; all others use the vanilla cube_all parent.
     */
    private static JsonObject createCubeAllBlockModel(GeneratedCubeBlock block) {
        if (block.doubleSided()) {
            return createDoubleSidedCubeAllBlockModel(block);
        }

        JsonObject root = new JsonObject();
        JsonObject textures = new JsonObject();
        root.addProperty("parent", "minecraft:block/cube_all");
        if (block.renderType() != null) {
            root.addProperty("render_type", block.renderType());
        }
        textures.addProperty("all", "create_hammer_bid:block/" + block.sideTexture());
        root.add("textures", textures);
        return root;
    }

    /**
     * One full cube with six outward faces, plus six zero-thickness elements on the same planes
     * whose faces point inward, so the block's inner surfaces are visible through its translucent
     * texture. Each inward face reuses the outward direction of its plane as its cullface, so a
     * side's inner and outer faces are culled together. Ambient occlusion is off.
     */
    private static JsonObject createDoubleSidedCubeAllBlockModel(GeneratedCubeBlock block) {
        JsonObject root = new JsonObject();
        JsonObject textures = new JsonObject();
        JsonArray elements = new JsonArray();
        root.addProperty("parent", "minecraft:block/block");
        root.addProperty("ambientocclusion", false);
        if (block.renderType() != null) {
            root.addProperty("render_type", block.renderType());
        }
        textures.addProperty("particle", "create_hammer_bid:block/" + block.sideTexture());
        textures.addProperty("all", "create_hammer_bid:block/" + block.sideTexture());
        root.add("textures", textures);

        JsonObject outerFaces = new JsonObject();
        addBlockFace(outerFaces, "down", "down");
        addBlockFace(outerFaces, "up", "up");
        addBlockFace(outerFaces, "north", "north");
        addBlockFace(outerFaces, "south", "south");
        addBlockFace(outerFaces, "west", "west");
        addBlockFace(outerFaces, "east", "east");
        elements.add(blockElement(
            array(0.0f, 0.0f, 0.0f),
            array(BLOCK_SIZE, BLOCK_SIZE, BLOCK_SIZE),
            outerFaces));

        // The plane at y=0 shows an up face, facing into the block, and is culled like the down
        // face.
        addSingleFaceElement(elements,
            array(0.0f, 0.0f, 0.0f), array(BLOCK_SIZE, 0.0f, BLOCK_SIZE),
            "up", "down");
        addSingleFaceElement(elements,
            array(0.0f, BLOCK_SIZE, 0.0f), array(BLOCK_SIZE, BLOCK_SIZE, BLOCK_SIZE),
            "down", "up");
        addSingleFaceElement(elements,
            array(0.0f, 0.0f, 0.0f), array(BLOCK_SIZE, BLOCK_SIZE, 0.0f),
            "south", "north");
        addSingleFaceElement(elements,
            array(0.0f, 0.0f, BLOCK_SIZE), array(BLOCK_SIZE, BLOCK_SIZE, BLOCK_SIZE),
            "north", "south");
        addSingleFaceElement(elements,
            array(0.0f, 0.0f, 0.0f), array(0.0f, BLOCK_SIZE, BLOCK_SIZE),
            "east", "west");
        addSingleFaceElement(elements,
            array(BLOCK_SIZE, 0.0f, 0.0f), array(BLOCK_SIZE, BLOCK_SIZE, BLOCK_SIZE),
            "west", "east");
        root.add("elements", elements);
        return root;
    }

    /**
     * Wraps one face in its own element; with from and to on the same plane, the element has zero
     * thickness.
     */
    private static void addSingleFaceElement(
            JsonArray elements, JsonArray from, JsonArray to, String face, String cullface) {
        JsonObject faces = new JsonObject();
        addBlockFace(faces, face, cullface);
        elements.add(blockElement(from, to, faces));
    }

    /**
     * Assembles a model element from bounds and faces without copying them.
     */
    private static JsonObject blockElement(JsonArray from, JsonArray to, JsonObject faces) {
        JsonObject element = new JsonObject();
        element.add("from", from);
        element.add("to", to);
        element.add("faces", faces);
        return element;
    }

    /**
     * A full 0 to 16 UV with the shared #all texture; the cullface is passed separately because
     * the inward faces use the opposite of their own direction.
     */
    private static void addBlockFace(JsonObject faces, String direction, String cullface) {
        JsonObject face = new JsonObject();
        face.add("uv", array(0.0f, 0.0f, BLOCK_SIZE, BLOCK_SIZE));
        face.addProperty("texture", "#all");
        face.addProperty("cullface", cullface);
        faces.add(direction, face);
    }

    /**
     * cube_column draws the side texture around the sides and the end texture on top and bottom.
     */
    private static JsonObject createCubeColumnBlockModel(GeneratedCubeBlock block) {
        JsonObject root = new JsonObject();
        JsonObject textures = new JsonObject();
        root.addProperty("parent", "minecraft:block/cube_column");
        if (block.renderType() != null) {
            root.addProperty("render_type", block.renderType());
        }
        textures.addProperty("side", "create_hammer_bid:block/" + block.sideTexture());
        textures.addProperty("end", "create_hammer_bid:block/" + block.endTexture());
        root.add("textures", textures);
        return root;
    }

    /**
     * The parent passed in (stairs, inner_stairs or outer_stairs) chooses the shape; all three
     * texture slots use the same texture.
     */
    private static JsonObject createStairBlockModel(GeneratedStairBlock block, String parent) {
        JsonObject root = new JsonObject();
        JsonObject textures = new JsonObject();
        root.addProperty("parent", parent);
        textures.addProperty("bottom", "create_hammer_bid:block/" + block.texture());
        textures.addProperty("top", "create_hammer_bid:block/" + block.texture());
        textures.addProperty("side", "create_hammer_bid:block/" + block.texture());
        root.add("textures", textures);
        return root;
    }

    /**
     * An item model that inherits the block model.
     */
    private static JsonObject createBlockItemModel(String blockName) {
        JsonObject root = new JsonObject();
        root.addProperty("parent", "create_hammer_bid:block/" + blockName);
        return root;
    }

    /**
     * One roll of the block's own item, gated by survives_explosion; the name is joined to the mod
     * namespace.
     */
    private static String createDropSelfLootTable(String blockName) {
        return """
                {
                  "type": "minecraft:block",
                  "pools": [
                    {
                      "rolls": 1,
                      "entries": [
                        {
                          "type": "minecraft:item",
                          "name": "%s:%s"
                        }
                      ],
                      "conditions": [
                        {
                          "condition": "minecraft:survives_explosion"
                        }
                      ]
                    }
                  ]
                }
                """.formatted("create_hammer_bid", blockName);
    }

    /**
     * Prefixes every entry with the mod namespace and sets replace false. It returns a string,
     * which saveData parses back into JSON.
     */
    private static String createTag(String... values) {
        JsonObject root = new JsonObject();
        JsonArray array = new JsonArray();
        for (String value : values) {
            array.add("create_hammer_bid:" + value);
        }
        root.addProperty("replace", false);
        root.add("values", array);
        return root.toString();
    }

    /**
     * Writes the entries exactly as given, for ids already in other namespaces; called with no
     * arguments, it writes an empty values array.
     */
    private static String createRawTag(String... values) {
        JsonObject root = new JsonObject();
        JsonArray array = new JsonArray();
        for (String value : values) {
            array.add(value);
        }
        root.addProperty("replace", false);
        root.add("values", array);
        return root.toString();
    }

    /**
     * The base item comes first and the applied item second in ingredients; the result is a
     * one-element results array.
     */
    private static String createItemApplicationRecipe(
            JsonObject base, JsonObject applied, String result, int count) {
        JsonObject root = new JsonObject();
        JsonArray ingredients = new JsonArray();
        JsonArray results = new JsonArray();
        root.addProperty("type", "create:item_application");
        ingredients.add(base);
        ingredients.add(applied);
        root.add("ingredients", ingredients);
        results.add(recipeResult(result, count));
        root.add("results", results);
        return root.toString();
    }

    /**
     * A single ingredient, a processing time, and one result with its count.
     */
    private static String createCuttingRecipe(JsonObject ingredient, String result, int count, int processingTime) {
        JsonObject root = new JsonObject();
        JsonArray ingredients = new JsonArray();
        JsonArray results = new JsonArray();
        root.addProperty("type", "create:cutting");
        ingredients.add(ingredient);
        root.add("ingredients", ingredients);
        root.addProperty("processing_time", processingTime);
        results.add(recipeResult(result, count));
        root.add("results", results);
        return root.toString();
    }

    /**
     * Ingredients are written in argument order; a count of 1 leaves the count field out through
     * recipeResult.
     */
    private static String createShapelessCraftingRecipe(String result, int count, JsonObject... ingredients) {
        JsonObject root = new JsonObject();
        JsonArray array = new JsonArray();
        root.addProperty("type", "minecraft:crafting_shapeless");
        root.addProperty("category", "building");
        for (JsonObject ingredient : ingredients) {
            array.add(ingredient);
        }
        root.add("ingredients", array);
        root.add("result", recipeResult(result, count));
        return root.toString();
    }

    /**
     * Shaped recipe with one key symbol; every non-space character in the pattern must be that
     * symbol.
     */
    private static String createShapedCraftingRecipe(
            String[] pattern, String key, JsonObject ingredient, String result, int count) {
        JsonObject root = new JsonObject();
        JsonObject keys = new JsonObject();
        JsonArray patternArray = new JsonArray();
        root.addProperty("type", "minecraft:crafting_shaped");
        root.addProperty("category", "building");
        for (String row : pattern) {
            patternArray.add(row);
        }
        root.add("pattern", patternArray);
        keys.add(key, ingredient);
        root.add("key", keys);
        root.add("result", recipeResult(result, count));
        return root.toString();
    }

    /**
     * Shaped recipe whose key object is built beforehand, usually by recipeKeys, for patterns with
     * several symbols.
     */
    private static String createShapedRecipe(
            String[] pattern, JsonObject keys, String result, int count) {
        JsonObject root = new JsonObject();
        JsonArray patternArray = new JsonArray();
        root.addProperty("type", "minecraft:crafting_shaped");
        root.addProperty("category", "building");
        for (String row : pattern) {
            patternArray.add(row);
        }
        root.add("pattern", patternArray);
        root.add("key", keys);
        root.add("result", recipeResult(result, count));
        return root.toString();
    }

    /**
     * Takes alternating String and JsonObject arguments; a trailing unpaired argument is ignored,
     * and a wrong type throws ClassCastException. A repeated key keeps the last value.
     */
    private static JsonObject recipeKeys(Object... pairs) {
        JsonObject keys = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            keys.add((String) pairs[i], (JsonObject) pairs[i + 1]);
        }
        return keys;
    }

    /**
     * An ingredient that names one item id.
     */
    private static JsonObject itemIngredient(String item) {
        JsonObject ingredient = new JsonObject();
        ingredient.addProperty("item", item);
        return ingredient;
    }

    /**
     * An ingredient that names an item tag; the tag id carries no leading #.
     */
    private static JsonObject tagIngredient(String tag) {
        JsonObject ingredient = new JsonObject();
        ingredient.addProperty("tag", tag);
        return ingredient;
    }

    /**
     * The count is left out when it is 1, so single results carry only the id.
     */
    private static JsonObject recipeResult(String item, int count) {
        JsonObject result = new JsonObject();
        if (count != 1) {
            result.addProperty("count", count);
        }
        result.addProperty("id", item);
        return result;
    }

    /**
     * Joins a bare name to the mod namespace.
     */
    private static String modItemId(String itemName) {
        return "create_hammer_bid:" + itemName;
    }

    /**
     * Reads the template file, requires its top level to be a JSON object, and measures it. An
     * IOException is rethrown unchecked with the path in the message, so a missing file reports
     * the last candidate path from findTemplatePath.
     */
    private static DisplayCaseTemplate loadTemplate(String name) {
        Path path = findTemplatePath(name + ".json");
        try {
            JsonObject model = JsonParser.parseString(Files.readString(path)).getAsJsonObject();
            return new DisplayCaseTemplate(model, findModelSize(model, name));
        } catch (IOException exception) {
            throw new UncheckedIOException("Failed to read display case model template: " + path, exception);
        }
    }

    /**
     * Candidates are tried in order: the relative source path, the relative build path, both again
     * under the absolute working directory, then both under its parent. The first regular file
     * wins. If none exists, the parent-directory source path is returned anyway, so the read fails
     * there and the error names that path.
     */
    private static Path findTemplatePath(String fileName) {
        Path workingRoot = Path.of(System.getProperty("user.dir")).toAbsolutePath().normalize();
        Path[] roots = {
            TEMPLATE_ROOT,
            BUILT_TEMPLATE_ROOT,
            workingRoot.resolve(TEMPLATE_ROOT),
            workingRoot.resolve(BUILT_TEMPLATE_ROOT),
            workingRoot.resolve("..").resolve(TEMPLATE_ROOT).normalize(),
            workingRoot.resolve("..").resolve(BUILT_TEMPLATE_ROOT).normalize()
        };
        for (Path root : roots) {
            Path path = root.resolve(fileName);
            if (Files.isRegularFile(path)) {
                return path;
            }
        }
        return workingRoot.resolve("..").resolve(TEMPLATE_ROOT).normalize().resolve(fileName);
    }

    /**
     * Takes the largest from or to coordinate on any axis of any element, starting from 0, so
     * negative coordinates never raise it. A template with no elements, or with no positive
     * coordinate, throws. The result snaps to a whole number of blocks when close enough; for
     * example 47.9 rounds to 3 × 16 = 48, which is within 0.25, so 48 is used.
     */
    private static float findModelSize(JsonObject model, String name) {
        float size = 0.0f;
        for (JsonElement element : model.getAsJsonArray("elements")) {
            JsonObject object = element.getAsJsonObject();
            size = Math.max(size, maxCoordinate(object.getAsJsonArray("from")));
            size = Math.max(size, maxCoordinate(object.getAsJsonArray("to")));
        }
        if (size <= 0.0f) {
            throw new IllegalArgumentException("Display case model template has no positive size: " + name);
        }
        float rounded = Math.round(size / BLOCK_SIZE) * BLOCK_SIZE;
        return Math.abs(rounded - size) <= MODEL_SIZE_SNAP_EPSILON ? rounded : size;
    }

    /**
     * Largest of the first three entries of a coordinate array.
     */
    private static float maxCoordinate(JsonArray array) {
        return Math.max(array.get(0).getAsFloat(), Math.max(array.get(1).getAsFloat(), array.get(2).getAsFloat()));
    }

    /**
     * Enumerates sizes 1 to 3 and every part index 0 to 2 on each axis for each size, giving 81
     * variant keys. Combinations that fall outside a given size still exist and point at the empty
     * model.
     */
    private static JsonObject createAuctionDisplayCaseBlockState() {
        JsonObject root = new JsonObject();
        JsonObject variants = new JsonObject();
        for (int size = 1; size <= MAX_DISPLAY_CASE_SIZE; size++) {
            for (int partX = 0; partX < MAX_DISPLAY_CASE_SIZE; partX++) {
                for (int partY = 0; partY < MAX_DISPLAY_CASE_SIZE; partY++) {
                    for (int partZ = 0; partZ < MAX_DISPLAY_CASE_SIZE; partZ++) {
                        JsonObject variant = new JsonObject();
                        variant.addProperty("model", "create_hammer_bid"
                            + ":block/" + modelNameForState(size, partX, partY, partZ));
                        variants.add("size=" + size
                            + ",part_x=" + partX
                            + ",part_y=" + partY
                            + ",part_z=" + partZ, variant);
                    }
                }
            }
        }
        root.add("variants", variants);
        return root;
    }

    /**
     * Size 1 uses the small model only at part (0,0,0), and size 2 uses a medium slice only when
     * every index is below 2; for example size 2 with part (1,2,0) gets the empty model. Size 3
     * always matches for the indexes produced by the blockstate loop, and any other size falls
     * back to empty.
     */
    private static String modelNameForState(int size, int partX, int partY, int partZ) {
        if (size == 1) {
            return partX == 0 && partY == 0 && partZ == 0
                ? "auction_display_case_small" : "auction_display_case_empty";
        }
        if (size == 2) {
            return partX < 2 && partY < 2 && partZ < 2
                ? "auction_display_case_medium_" + partX + "_" + partY + "_" + partZ
                : "auction_display_case_empty";
        }
        if (size == MAX_DISPLAY_CASE_SIZE) {
            return partX < MAX_DISPLAY_CASE_SIZE
                    && partY < MAX_DISPLAY_CASE_SIZE
                    && partZ < MAX_DISPLAY_CASE_SIZE
                ? "auction_display_case_large_"
                    + partX + "_" + partY + "_" + partZ
                : "auction_display_case_empty";
        }
        return "auction_display_case_empty";
    }

    /**
     * The display case item renders the single-block small model.
     */
    private static JsonObject createAuctionDisplayCaseItemModel() {
        JsonObject root = new JsonObject();
        root.addProperty("parent", "create_hammer_bid:block/auction_display_case_small");
        return root;
    }

    /**
     * Reads the item template and builds a new model holding only textures (namespaced), elements
     * and display; any other key in the template, including a parent, is not carried over. The
     * template must have a textures object.
     */
    private static JsonObject createItemModelFromTemplate(String itemName) {
        Path path = findItemTemplatePath(itemName + ".json");
        JsonObject source;
        try {
            source = JsonParser.parseString(Files.readString(path)).getAsJsonObject();
        } catch (IOException exception) {
            throw new UncheckedIOException("Failed to read item model template: " + path, exception);
        }

        JsonObject root = new JsonObject();
        root.add("textures", namespaceItemTextures(source.getAsJsonObject("textures")));
        if (source.has("elements")) {
            root.add("elements", source.get("elements").deepCopy());
        }
        if (source.has("display")) {
            root.add("display", source.get("display").deepCopy());
        }
        return root;
    }

    /**
     * Same search order and fallback as findTemplatePath, using the item template roots.
     */
    private static Path findItemTemplatePath(String fileName) {
        Path workingRoot = Path.of(System.getProperty("user.dir")).toAbsolutePath().normalize();
        Path[] roots = {
            ITEM_TEMPLATE_ROOT,
            BUILT_ITEM_TEMPLATE_ROOT,
            workingRoot.resolve(ITEM_TEMPLATE_ROOT),
            workingRoot.resolve(BUILT_ITEM_TEMPLATE_ROOT),
            workingRoot.resolve("..").resolve(ITEM_TEMPLATE_ROOT).normalize(),
            workingRoot.resolve("..").resolve(BUILT_ITEM_TEMPLATE_ROOT).normalize()
        };
        for (Path root : roots) {
            Path path = root.resolve(fileName);
            if (Files.isRegularFile(path)) {
                return path;
            }
        }
        return workingRoot.resolve("..").resolve(ITEM_TEMPLATE_ROOT).normalize().resolve(fileName);
    }

    /**
     * A value with no namespace that is not a #reference gets a leading items/ or item/ removed
     * and create_hammer_bid:item/ added. For example, items/paddle becomes
     * create_hammer_bid:item/paddle, while #0 and minecraft:item/paper are kept as they are. Each
     * value must be a JSON string.
     */
    private static JsonObject namespaceItemTextures(JsonObject source) {
        JsonObject textures = new JsonObject();
        for (String key : source.keySet()) {
            String value = source.get(key).getAsString();
            if (!value.contains(":") && !value.startsWith("#")) {
                if (value.startsWith("items/")) {
                    value = value.substring("items/".length());
                } else if (value.startsWith("item/")) {
                    value = value.substring("item/".length());
                }
                value = "create_hammer_bid:item/" + value;
            }
            textures.addProperty(key, value);
        }
        return textures;
    }

    /**
     * Scales the template so it spans size blocks, then keeps only the part that falls inside one
     * 16-unit window for part (partX, partY, partZ), shifted to the block's local 0 to 16 range.
     * Placed side by side in the world, the part models rebuild the whole case.
     */
    private static JsonObject createDisplayCaseModel(
            DisplayCaseTemplate template, int size, int partX, int partY, int partZ) {
        JsonObject source = template.model();
        JsonObject root = new JsonObject();
        root.addProperty("parent", "minecraft:block/block");
        root.addProperty("ambientocclusion", false);
        root.addProperty("render_type", "minecraft:translucent");
        root.add("textures", namespaceTextures(source.getAsJsonObject("textures")));
        if (source.has("display")) {
            root.add("display", source.get("display").deepCopy());
        }

        JsonArray elements = new JsonArray();
        // For example, a 32-unit medium template with size 2 gives (2 × 16) / 32 = 1.0, and a
        // 16-unit template stretched to size 3 gives 3.0.
        float scale = (size * BLOCK_SIZE) / template.modelSize();
        // Part (1,0,2) gets a window from (16,0,32) to (32,16,48) in scaled model space.
        float[] clipFrom = {partX * BLOCK_SIZE, partY * BLOCK_SIZE, partZ * BLOCK_SIZE};
        float[] clipTo = {(partX + 1) * BLOCK_SIZE, (partY + 1) * BLOCK_SIZE, (partZ + 1) * BLOCK_SIZE};
        for (JsonElement element : source.getAsJsonArray("elements")) {
            addClippedElement(elements, element.getAsJsonObject(), scale, clipFrom, clipTo);
        }
        root.add("elements", elements);
        return root;
    }

    /**
     * No elements, with the same translucent settings as the part models and a particle texture so
     * breaking the block still shows particles.
     */
    private static JsonObject createEmptyDisplayCaseModel() {
        JsonObject root = new JsonObject();
        root.addProperty("parent", "minecraft:block/block");
        root.addProperty("ambientocclusion", false);
        root.addProperty("render_type", "minecraft:translucent");
        root.add("textures", emptyDisplayCaseTextures());
        root.add("elements", new JsonArray());
        return root;
    }

    private static JsonObject emptyDisplayCaseTextures() {
        JsonObject textures = new JsonObject();
        textures.addProperty("particle", "create_hammer_bid:block/display_case_small_base_bottom");
        return textures;
    }

    /**
     * Builds the template at its own scale with no clipping, copying each element through
     * copyWholeElement, so every element must also pass the rotation check.
     */
    private static JsonObject createWholeDisplayCaseModel(DisplayCaseTemplate template) {
        JsonObject source = template.model();
        JsonObject root = new JsonObject();
        root.addProperty("parent", "minecraft:block/block");
        root.addProperty("ambientocclusion", false);
        root.addProperty("render_type", "minecraft:translucent");
        root.add("textures", namespaceTextures(source.getAsJsonObject("textures")));
        if (source.has("display")) {
            root.add("display", source.get("display").deepCopy());
        }

        JsonArray elements = new JsonArray();
        for (JsonElement element : source.getAsJsonArray("elements")) {
            elements.add(copyWholeElement(element.getAsJsonObject()));
        }
        root.add("elements", elements);
        return root;
    }

    /**
     * The rotation check runs first, so a rotation object is copied only when its angle is within
     * EPSILON of zero. Only name, from, to, faces and rotation are kept.
     */
    private static JsonObject copyWholeElement(JsonObject source) {
        rejectNonZeroRotation(source);
        JsonObject element = new JsonObject();
        if (source.has("name")) {
            element.add("name", source.get("name").deepCopy());
        }
        element.add("from", source.getAsJsonArray("from").deepCopy());
        element.add("to", source.getAsJsonArray("to").deepCopy());
        element.add("faces", source.getAsJsonObject("faces").deepCopy());
        if (source.has("rotation")) {
            element.add("rotation", source.getAsJsonObject("rotation").deepCopy());
        }
        return element;
    }

    /**
     * Block-texture version of namespacing: an unqualified name gets create_hammer_bid:block/
     * added with no folder stripping, while #references and namespaced ids pass through.
     */
    private static JsonObject namespaceTextures(JsonObject source) {
        JsonObject textures = new JsonObject();
        for (String key : source.keySet()) {
            String value = source.get(key).getAsString();
            if (!value.contains(":") && !value.startsWith("#")) {
                value = "create_hammer_bid:block/" + value;
            }
            textures.addProperty(key, value);
        }
        return textures;
    }

    /**
     * Scales the element, clips it to the window, and keeps only the faces that still lie on their
     * original planes, with UVs cut down to the kept area. Faces on the window edge get a
     * cullface. The result is shifted into local block coordinates. Rotated elements are refused
     * because the clipping is axis-aligned. The output drops the element's name and rotation, and
     * an element left with no faces adds nothing.
     */
    private static void addClippedElement(JsonArray elements, JsonObject source,
            float scale, float[] clipFrom, float[] clipTo) {
        rejectNonZeroRotation(source);
        float[] from = scaledArray(source.getAsJsonArray("from"), scale);
        float[] to = scaledArray(source.getAsJsonArray("to"), scale);
        float[] originalFrom = new float[3];
        float[] originalTo = new float[3];
        float[] clippedFrom = new float[3];
        float[] clippedTo = new float[3];
        // clipElement fills the four output arrays; false means the element does not overlap this
        // window.
        if (!clipElement(from, to, clipFrom, clipTo, originalFrom, originalTo, clippedFrom, clippedTo)) {
            return;
        }

        JsonObject faces = new JsonObject();
        JsonObject sourceFaces = source.getAsJsonObject("faces");
        for (String direction : sourceFaces.keySet()) {
            FaceMapping mapping = FaceMapping.forDirection(direction);
            // A face on a surface made by the cut would cover the join between neighbouring part
            // blocks; for example, a west face at x=0, clipped to start at x=16, is dropped.
            if (!isOriginalFacePlane(mapping, originalFrom, originalTo,
                    clippedFrom, clippedTo)) continue;

            JsonObject face = sourceFaces.getAsJsonObject(direction).deepCopy();
            face.add("uv", clippedUv(face.getAsJsonArray("uv"), mapping,
                originalFrom, originalTo, clippedFrom, clippedTo));
            // A face that lies on this block's boundary can be culled when the neighbouring block
            // hides it; for example, an east face at clipped x=32 when the window ends at 32.
            if (isLocalBlockBoundary(mapping, clippedFrom, clippedTo, clipFrom, clipTo)) {
                face.addProperty("cullface", direction);
            }
            faces.add(direction, face);
        }
        // Every remaining face was a cut surface, so nothing of this element is drawn in this
        // block.
        if (faces.entrySet().isEmpty()) return;

        JsonObject clippedElement = new JsonObject();
        // Subtracting the window start gives local coordinates; for example, clipped x=20 in a
        // window starting at 16 becomes 4.
        clippedElement.add("from", array(clippedFrom[0] - clipFrom[0], clippedFrom[1] - clipFrom[1],
            clippedFrom[2] - clipFrom[2]));
        clippedElement.add("to", array(clippedTo[0] - clipFrom[0], clippedTo[1] - clipFrom[1],
            clippedTo[2] - clipFrom[2]));
        clippedElement.add("faces", faces);
        elements.add(clippedElement);
    }

    /**
     * Works axis by axis. It orders each from and to into originalFrom and originalTo, then
     * intersects with the window. For example, x from 10 to 20 in a window from 16 to 32 gives 16
     * to 20. An overlap thinner than EPSILON is rejected, so x from 0 to 16 against a window from
     * 16 to 32 only touches it and is dropped. Returning early leaves later axes unset; the caller
     * then discards the element.
     */
    private static boolean clipElement(float[] from, float[] to, float[] clipFrom, float[] clipTo,
            float[] originalFrom, float[] originalTo, float[] clippedFrom, float[] clippedTo) {
        for (int axis = 0; axis < 3; axis++) {
            originalFrom[axis] = Math.min(from[axis], to[axis]);
            originalTo[axis] = Math.max(from[axis], to[axis]);
            // A zero-thickness axis means a flat plane element. It is kept when the plane lies
            // within the window (with EPSILON slack) and is clamped onto it, instead of being
            // rejected by the thickness test below.
            if (originalTo[axis] - originalFrom[axis] < EPSILON) {
                float plane = (from[axis] + to[axis]) * 0.5f;
                if (plane < clipFrom[axis] - EPSILON || plane > clipTo[axis] + EPSILON) return false;
                float clamped = clamp(plane, clipFrom[axis], clipTo[axis]);
                clippedFrom[axis] = clamped;
                clippedTo[axis] = clamped;
                continue;
            }
            clippedFrom[axis] = Math.max(originalFrom[axis], clipFrom[axis]);
            clippedTo[axis] = Math.min(originalTo[axis], clipTo[axis]);
            if (clippedFrom[axis] > clippedTo[axis] - EPSILON) return false;
        }
        return true;
    }

    /**
     * The rotation object must contain an angle; any angle larger than EPSILON throws, which stops
     * generation.
     */
    private static void rejectNonZeroRotation(JsonObject element) {
        if (!element.has("rotation")) return;
        JsonObject rotation = element.getAsJsonObject("rotation");
        if (Math.abs(rotation.get("angle").getAsFloat()) > EPSILON) {
            throw new IllegalArgumentException(
                "Display case model part slicing does not support rotated elements.");
        }
    }

    /**
     * Down, north and west faces sit on the element's minimum coordinate along their normal, and
     * the other three on its maximum. The face is kept when clipping moved that plane by less than
     * 0.5, which absorbs float error from scaling while still catching a real cut of 16 or more
     * units.
     */
    private static boolean isOriginalFacePlane(FaceMapping mapping,
            float[] originalFrom, float[] originalTo, float[] clippedFrom, float[] clippedTo) {
        float originalPlane = mapping.negative()
            ? originalFrom[mapping.normalAxis()] : originalTo[mapping.normalAxis()];
        float clippedPlane = mapping.negative()
            ? clippedFrom[mapping.normalAxis()] : clippedTo[mapping.normalAxis()];
        return Math.abs(originalPlane - clippedPlane) < SURFACE_EPSILON;
    }

    /**
     * Same min or max selection as isOriginalFacePlane, but compared with the window's edge using
     * the strict EPSILON.
     */
    private static boolean isLocalBlockBoundary(FaceMapping mapping, float[] clippedFrom, float[] clippedTo,
            float[] clipFrom, float[] clipTo) {
        float plane = mapping.negative()
            ? clippedFrom[mapping.normalAxis()] : clippedTo[mapping.normalAxis()];
        float boundary = mapping.negative()
            ? clipFrom[mapping.normalAxis()] : clipTo[mapping.normalAxis()];
        return Math.abs(plane - boundary) < EPSILON;
    }

    /**
     * Finds where the kept span lies within the original span along the face's u and v axes, then
     * interpolates the original UV rectangle in the same proportion. Reversed axes measure from
     * the other end. For example, a north face (u along x, reversed) with x from 0 to 32 clipped
     * to 16 to 32 and UV [0,0,16,16] has ratios 0.5 to 1, which gives u from 0 to 8.
     */
    private static JsonArray clippedUv(JsonArray uv, FaceMapping mapping,
            float[] from, float[] to, float[] clippedFrom, float[] clippedTo) {
        float originalU0 = uv.get(0).getAsFloat();
        float originalV0 = uv.get(1).getAsFloat();
        float originalU1 = uv.get(2).getAsFloat();
        float originalV1 = uv.get(3).getAsFloat();

        float fromU = from[mapping.uAxis()], toU = to[mapping.uAxis()];
        float fromV = from[mapping.vAxis()], toV = to[mapping.vAxis()];
        float clippedFromU = clippedFrom[mapping.uAxis()];
        float clippedToU = clippedTo[mapping.uAxis()];
        float clippedFromV = clippedFrom[mapping.vAxis()];
        float clippedToV = clippedTo[mapping.vAxis()];

        float rClippedFromU = ratio(clippedFromU, fromU, toU);
        float rClippedToU = ratio(clippedToU, fromU, toU);
        float rClippedFromV = ratio(clippedFromV, fromV, toV);
        float rClippedToV = ratio(clippedToV, fromV, toV);

        float newU0, newU1, newV0, newV1;
        if (mapping.uReversed()) {
            newU0 = lerp(originalU0, originalU1, 1.0f - rClippedToU);
            newU1 = lerp(originalU0, originalU1, 1.0f - rClippedFromU);
        } else {
            newU0 = lerp(originalU0, originalU1, rClippedFromU);
            newU1 = lerp(originalU0, originalU1, rClippedToU);
        }
        if (mapping.vReversed()) {
            newV0 = lerp(originalV0, originalV1, 1.0f - rClippedToV);
            newV1 = lerp(originalV0, originalV1, 1.0f - rClippedFromV);
        } else {
            newV0 = lerp(originalV0, originalV1, rClippedFromV);
            newV1 = lerp(originalV0, originalV1, rClippedToV);
        }
        return array(newU0, newV0, newU1, newV1);
    }

    /**
     * A span of zero length returns 0 instead of dividing by zero, so both ends of that axis map
     * to the first UV edge.
     */
    private static float ratio(float value, float min, float max) {
        if (Math.abs(max - min) < EPSILON) return 0.0f;
        return (value - min) / (max - min);
    }

    /**
     * Linear interpolation; the ratios passed in come from spans inside the original element, so
     * they stay between 0 and 1.
     */
    private static float lerp(float min, float max, float ratio) {
        return min + (max - min) * ratio;
    }

    /**
     * Keeps a flat element's plane inside the window when it lies within the EPSILON slack just
     * outside it.
     */
    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * normalAxis is 0, 1 or 2 for x, y or z. negative marks faces at the minimum side. uAxis and
     * vAxis give the coordinate that runs along the texture's u and v. A reversed flag means
     * texture coordinates rise as the world coordinate falls; for example, v is reversed for every
     * side face because texture rows run downward while y runs upward.
     */
    private record FaceMapping(int normalAxis, boolean negative, int uAxis, int vAxis,
            boolean uReversed, boolean vReversed) {
        private static FaceMapping forDirection(String direction) {
            return switch (direction) {
                case "down" -> new FaceMapping(1, true, 0, 2, false, true);
                case "up" -> new FaceMapping(1, false, 0, 2, false, false);
                case "north" -> new FaceMapping(2, true, 0, 1, true, true);
                case "south" -> new FaceMapping(2, false, 0, 1, false, true);
                case "west" -> new FaceMapping(0, true, 2, 1, false, true);
                case "east" -> new FaceMapping(0, false, 2, 1, true, true);
                // Template face keys must be one of the six standard directions; any other key
                // stops generation.
                default -> throw new IllegalArgumentException("Unknown face direction: " + direction);
            };
        }
    }

    /**
     * Reads only the first three entries of the array and multiplies each by the scale.
     */
    private static float[] scaledArray(JsonArray array, float scale) {
        return new float[] {
            array.get(0).getAsFloat() * scale,
            array.get(1).getAsFloat() * scale,
            array.get(2).getAsFloat() * scale
        };
    }

    /**
     * Float JSON array used for clipped bounds, UVs and the double-sided cube elements.
     */
    private static JsonArray array(float... values) {
        JsonArray array = new JsonArray();
        for (float value : values) {
            array.add(value);
        }
        return array;
    }
}
