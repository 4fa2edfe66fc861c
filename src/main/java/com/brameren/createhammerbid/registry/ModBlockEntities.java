/*
 * Declares the block entity types for the auction display case, packing station, drapery
 * controller and head, containment core and containment door, each bound to exactly one block from
 * ModBlocks. Every holder registers a supplier on BLOCK_ENTITIES. The type and its block lookup
 * are therefore built only when that register performs registration, not when this class loads.
 */
package com.brameren.createhammerbid.registry;

import com.brameren.createhammerbid.blockentity.AuctionDisplayBE;
import com.brameren.createhammerbid.blockentity.AuctionPackingStationBE;
import com.brameren.createhammerbid.blockentity.ContainmentChamberCoreBlockEntity;
import com.brameren.createhammerbid.blockentity.DraperyControllerBE;
import com.brameren.createhammerbid.blockentity.DraperyHeadBE;
import com.simibubi.create.content.decoration.slidingDoor.SlidingDoorBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "create_hammer_bid");

    /**
     * build(null) passes no data-fixer type. The block is read with get() inside the supplier
     * because the block holder has no value until block registration has happened.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AuctionDisplayBE>> AUCTION_DISPLAY_CASE =
            BLOCK_ENTITIES.register("auction_display_case",
                    () -> BlockEntityType.Builder.of(AuctionDisplayBE::new, ModBlocks.AUCTION_DISPLAY_CASE.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AuctionPackingStationBE>> AUCTION_PACKING_STATION =
            BLOCK_ENTITIES.register("auction_packing_station",
                    () -> BlockEntityType.Builder.of(AuctionPackingStationBE::new, ModBlocks.AUCTION_PACKING_STATION.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DraperyControllerBE>> DRAPERY_CONTROLLER =
            BLOCK_ENTITIES.register("auction_drapery_controller",
                    () -> BlockEntityType.Builder.of(DraperyControllerBE::new, ModBlocks.DRAPERY_CONTROLLER.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DraperyHeadBE>> DRAPERY_HEAD =
            BLOCK_ENTITIES.register("auction_drapery_head",
                    () -> BlockEntityType.Builder.of(DraperyHeadBE::new, ModBlocks.DRAPERY_HEAD.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ContainmentChamberCoreBlockEntity>> CONTAINMENT_CHAMBER_CORE =
            BLOCK_ENTITIES.register("containment_chamber_core",
                    () -> BlockEntityType.Builder.of(ContainmentChamberCoreBlockEntity::new, ModBlocks.CONTAINMENT_CHAMBER_CORE.get()).build(null));

    /**
     * The door factory reads CONTAINMENT_DOOR itself. This works because the lambda only runs when
     * a door block entity is created, after the holder is bound, and Create's
     * SlidingDoorBlockEntity takes its type as a constructor argument.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SlidingDoorBlockEntity>> CONTAINMENT_DOOR =
            BLOCK_ENTITIES.register("containment_door",
                    () -> BlockEntityType.Builder.of((pos, state) -> new SlidingDoorBlockEntity(ModBlockEntities.CONTAINMENT_DOOR.get(), pos, state), ModBlocks.CONTAINMENT_DOOR.get()).build(null));

    private ModBlockEntities() {
    }

    /**
     * Empty: calling it loads the class, which runs the static initializers that add every holder
     * above to BLOCK_ENTITIES.
     */
    public static void register() {
    }
}
