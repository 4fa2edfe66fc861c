// Stand-in for Create's KineticBlock: only what this mod calls.
package com.simibubi.create.content.kinetics.base;

import com.simibubi.create.foundation.block.IBE;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** A block that turns about an axis. */
public abstract class KineticBlock extends Block {
    protected KineticBlock(Properties properties) { super(properties); }

    public abstract Direction.Axis getRotationAxis(BlockState state);

    /** Whether a shaft leaves this block through the face (by default: both faces on the rotation axis). */
    public boolean hasShaftTowards(BlockGetter level, BlockPos pos, BlockState state, Direction face) {
        return face.getAxis() == getRotationAxis(state);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (this instanceof IBE<?> && !movedByPiston) IBE.onRemove(state, level, pos, newState);
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
