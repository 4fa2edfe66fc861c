package com.brameren.createhammerbid.registry;

import com.simibubi.create.api.registry.CreateRegistries;
import com.simibubi.create.content.kinetics.mechanicalArm.ArmInteractionPoint;
import com.simibubi.create.content.kinetics.mechanicalArm.ArmInteractionPointType;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers Create {@link ArmInteractionPoint} types so mechanical arms can target the
 * containment chamber core and the auction packing station. Each type matches a single block.
 */
public final class ModArmInteractionPointTypes {
    /**
     * Create's arm point registry under this mod's namespace. It must still be attached to the mod
     * event bus for the entries below to register.
     */
    public static final DeferredRegister<ArmInteractionPointType> ARM_POINT_TYPES =
            DeferredRegister.create(CreateRegistries.ARM_INTERACTION_POINT_TYPE, "create_hammer_bid");

    static {
        // Entries are added when this class initializes. Referencing ARM_POINT_TYPES to attach it
        // runs this block first.
        ARM_POINT_TYPES.register("containment_chamber_core",
                () -> new BlockBoundType(ModBlocks.CONTAINMENT_CHAMBER_CORE.get()));
        ARM_POINT_TYPES.register("auction_packing_station",
                () -> new BlockBoundType(ModBlocks.AUCTION_PACKING_STATION.get()));
    }

    /** Matches any position whose state belongs to the bound block. */
    private static class BlockBoundType extends ArmInteractionPointType {
        private final Block block;

        BlockBoundType(Block block) {
            this.block = block;
        }

        @Override
        public boolean canCreatePoint(Level level, BlockPos pos, BlockState state) {
            // Matching uses only the block. Level and position are ignored, so every state of the
            // bound block qualifies.
            return state.is(block);
        }

        @Override
        public ArmInteractionPoint createPoint(Level level, BlockPos pos, BlockState state) {
            // Returns the plain Create point, with no insert or extract behaviour added in this
            // class.
            return new ArmInteractionPoint(this, level, pos, state);
        }
    }

    private ModArmInteractionPointTypes() {
    }

    /**
     * Calling this only forces class initialization.
     */
    public static void register() {
        // No-op: holders are registered in the static initializer above.
    }
}
