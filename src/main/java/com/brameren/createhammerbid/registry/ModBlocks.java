package com.brameren.createhammerbid.registry;

import com.brameren.createhammerbid.CreateHammerBid;
import com.brameren.createhammerbid.block.AuctionDisplayBlock;
import com.brameren.createhammerbid.block.AuctionPackingStationBlock;
import com.brameren.createhammerbid.block.ContainmentChamberCoreBlock;
import com.brameren.createhammerbid.block.ContainmentDoorBlock;
import com.brameren.createhammerbid.block.ContainmentGlassBlock;
import com.brameren.createhammerbid.block.DraperyControllerBlock;
import com.brameren.createhammerbid.block.DraperyHeadBlock;
import com.brameren.createhammerbid.block.DraperyPartBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RedstoneLampBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TransparentBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;

/**
 * Every block of the mod, on {@link CreateHammerBid#BLOCKS}. The ids are shared with the block
 * items, the block entity types and the generated data, so renaming one breaks all of them.
 */
public final class ModBlocks {
    /**
     * The case is mostly glass, so it must not occlude its neighbours or the item inside.
     */
    public static final DeferredBlock<AuctionDisplayBlock> AUCTION_DISPLAY_CASE =
            CreateHammerBid.BLOCKS.register("auction_display_case",
                    () -> new AuctionDisplayBlock(props(1.5f, SoundType.GLASS).noOcclusion()));
    public static final DeferredBlock<AuctionPackingStationBlock> AUCTION_PACKING_STATION =
            CreateHammerBid.BLOCKS.register("auction_packing_station",
                    () -> new AuctionPackingStationBlock(props(2.0f, SoundType.WOOD)));

    // Brass framed decoration
    public static final DeferredBlock<Block> BRASS_FRAMED_WOOD = framed("brass_framed_wood");
    public static final DeferredBlock<Block> BRASS_FRAMED_PLANKS = framed("brass_framed_planks");
    public static final DeferredBlock<Block> BRASS_FRAMED_TRIM = framed("brass_framed_trim");
    public static final DeferredBlock<Block> BRASS_FRAMED_PILLAR = framed("brass_framed_pillar");
    public static final DeferredBlock<TransparentBlock> BRASS_FRAMED_GLASS =
            CreateHammerBid.BLOCKS.register("brass_framed_glass",
                    () -> new TransparentBlock(props(0.5f, SoundType.GLASS).noOcclusion()));
    /**
     * Built on the planks' state, which is registered above, so the supplier can read it. The
     * stairs' HALF property is what StairCasingCTBehaviour connects on.
     */
    public static final DeferredBlock<StairBlock> BRASS_FRAMED_STAIRS =
            CreateHammerBid.BLOCKS.register("brass_framed_stairs",
                    () -> new StairBlock(BRASS_FRAMED_PLANKS.get().defaultBlockState(), props(2.0f, SoundType.WOOD)));
    public static final DeferredBlock<SlabBlock> BRASS_FRAMED_SLAB =
            CreateHammerBid.BLOCKS.register("brass_framed_slab",
                    () -> new SlabBlock(props(2.0f, SoundType.WOOD)));

    /**
     * The drapery cells draw nothing themselves (DraperyRenderer draws the curtain), so none of
     * them occludes. The head is Create's movable empty collider and never collides.
     */
    public static final DeferredBlock<DraperyControllerBlock> DRAPERY_CONTROLLER =
            CreateHammerBid.BLOCKS.register("auction_drapery_controller",
                    () -> new DraperyControllerBlock(props(0.8f, SoundType.WOOL).noOcclusion()));
    public static final DeferredBlock<DraperyPartBlock> DRAPERY_PART =
            CreateHammerBid.BLOCKS.register("auction_drapery_part",
                    () -> new DraperyPartBlock(props(0.8f, SoundType.WOOL).noOcclusion()));
    public static final DeferredBlock<DraperyHeadBlock> DRAPERY_HEAD =
            CreateHammerBid.BLOCKS.register("auction_drapery_head",
                    () -> new DraperyHeadBlock(props(0.8f, SoundType.WOOL).noOcclusion().noCollission()));

    // Containment Chamber blocks
    /**
     * The core model is only 15 units deep, so it does not occlude.
     */
    public static final DeferredBlock<ContainmentChamberCoreBlock> CONTAINMENT_CHAMBER_CORE =
            CreateHammerBid.BLOCKS.register("containment_chamber_core",
                    () -> new ContainmentChamberCoreBlock(containment().noOcclusion()));
    public static final DeferredBlock<Block> CONTAINMENT_WALL =
            CreateHammerBid.BLOCKS.register("containment_wall", () -> new Block(containment()));
    public static final DeferredBlock<ContainmentGlassBlock> CONTAINMENT_GLASS =
            CreateHammerBid.BLOCKS.register("containment_glass",
                    () -> new ContainmentGlassBlock(containment().noOcclusion()));
    public static final DeferredBlock<ContainmentDoorBlock> CONTAINMENT_DOOR =
            CreateHammerBid.BLOCKS.register("containment_door",
                    () -> new ContainmentDoorBlock(containment().noOcclusion()));
    public static final DeferredBlock<Block> CONTAINMENT_VENT =
            CreateHammerBid.BLOCKS.register("containment_vent", () -> new Block(containment()));
    /**
     * A redstone lamp: its "lit" state follows the redstone signal, and it glows at full light
     * while lit.
     */
    public static final DeferredBlock<RedstoneLampBlock> CONTAINMENT_LAMP =
            CreateHammerBid.BLOCKS.register("containment_lamp",
                    () -> new RedstoneLampBlock(containment()
                            .lightLevel(state -> state.getValue(RedstoneLampBlock.LIT) ? 15 : 0)));

    private ModBlocks() {
    }

    private static DeferredBlock<Block> framed(String id) {
        return CreateHammerBid.BLOCKS.register(id, () -> new Block(props(2.0f, SoundType.WOOD)));
    }

    /**
     * Each call builds fresh properties, so one block's tweaks never leak into another's.
     */
    private static BlockBehaviour.Properties props(float strength, SoundType sound) {
        return BlockBehaviour.Properties.of().strength(strength).sound(sound);
    }

    /**
     * Every containment block shares the netherite sound of the door's block set.
     */
    private static BlockBehaviour.Properties containment() {
        return BlockBehaviour.Properties.of().strength(5.0f, 6.0f).sound(SoundType.NETHERITE_BLOCK);
    }

    /**
     * Empty. Calling it only forces this class to load.
     */
    public static void register() {
    }
}
