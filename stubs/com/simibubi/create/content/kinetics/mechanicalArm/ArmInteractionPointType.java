// Stand-in for Create's ArmInteractionPointType: only what this mod calls.
package com.simibubi.create.content.kinetics.mechanicalArm;

import com.simibubi.create.api.registry.CreateRegistries;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** A kind of block a mechanical arm can use; registered in CreateRegistries.ARM_INTERACTION_POINT_TYPE. */
public abstract class ArmInteractionPointType {
    public abstract boolean canCreatePoint(Level level, BlockPos pos, BlockState state);

    @Nullable
    public abstract ArmInteractionPoint createPoint(Level level, BlockPos pos, BlockState state);

    /** The first registered type that accepts the block at pos. */
    @Nullable
    public static ArmInteractionPointType getPrimaryType(Level level, BlockPos pos, BlockState state) {
        for (ArmInteractionPointType type : CreateRegistries.ARM_INTERACTION_POINT_TYPES)
            if (type.canCreatePoint(level, pos, state)) return type;
        return null;
    }
}
