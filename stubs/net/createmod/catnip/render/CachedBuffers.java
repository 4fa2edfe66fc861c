// Stand-in for Catnip's CachedBuffers: only what this mod calls.
package net.createmod.catnip.render;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

/** Gives a fresh recording buffer per call (nothing is baked, so nothing is worth caching). */
public final class CachedBuffers {
    private CachedBuffers() {}

    /** The partial model for the block state, turned to face {@code facing}. */
    public static SuperByteBuffer partialFacing(PartialModel partial, BlockState state, Direction facing) {
        return new SuperByteBuffer(partial, state, facing);
    }
}
