// Stand-in for Minecraft's TransparentBlock: only what this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

/** Glass-like: faces against the same block are not drawn. */
public class TransparentBlock extends Block {
    public TransparentBlock(Properties properties) { super(properties); }

    @Override
    protected boolean skipRendering(BlockState state, BlockState adjacentState, Direction direction) {
        return adjacentState.is(this) || super.skipRendering(state, adjacentState, direction);
    }
}
