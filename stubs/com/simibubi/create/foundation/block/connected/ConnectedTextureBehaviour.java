// Stand-in for Create's ConnectedTextureBehaviour: only what this mod calls.
package com.simibubi.create.foundation.block.connected;

import javax.annotation.Nullable;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

/** Decides which neighbours a face connects to and which sprite shift it uses. */
public abstract class ConnectedTextureBehaviour {
    /** Which of a face's 8 neighbours (in the face's own up/right frame) it connects to. */
    public record CTContext(boolean up, boolean down, boolean left, boolean right,
                            boolean upLeft, boolean upRight, boolean downLeft, boolean downRight) {
        public static final CTContext EMPTY = new CTContext(false, false, false, false, false, false, false, false);
    }

    @Nullable
    public abstract CTSpriteShiftEntry getShift(BlockState state, Direction direction, @Nullable TextureAtlasSprite sprite);

    /** Whether faces covered by a connecting block still get a context. */
    public boolean buildContextForOccludedDirections() { return false; }

    public boolean reverseUVs(BlockState state, Direction face) { return false; }

    public boolean connectsTo(BlockState state, BlockState other, BlockAndTintGetter reader, BlockPos pos, BlockPos otherPos, Direction face) {
        return !isBeingBlocked(state, reader, pos, otherPos, face) && state.getBlock() == other.getBlock();
    }

    public boolean connectsTo(BlockState state, BlockState other, BlockAndTintGetter reader, BlockPos pos, BlockPos otherPos,
                              Direction face, @Nullable Direction primaryOffset, @Nullable Direction secondaryOffset) {
        return connectsTo(state, other, reader, pos, otherPos, face);
    }

    /** The neighbour's face is hidden by a block of the same kind sitting in front of it. */
    protected boolean isBeingBlocked(BlockState state, BlockAndTintGetter reader, BlockPos pos, BlockPos otherPos, Direction face) {
        return reader.getBlockState(otherPos.relative(face)).getBlock() == state.getBlock();
    }

    /** The face's up direction and right direction (right is mirrored when reverseUVs says so). */
    protected Direction[] frame(BlockState state, Direction face) {
        Direction up = face.getAxis().isHorizontal() ? Direction.UP : Direction.NORTH;
        Direction right = face.getAxis().isHorizontal() ? face.getCounterClockWise() : face == Direction.UP ? Direction.EAST : Direction.WEST;
        return new Direction[] { up, reverseUVs(state, face) ? right.getOpposite() : right };
    }

    /** Looks at the face's 8 neighbours and asks connectsTo for each. */
    public CTContext buildContext(BlockAndTintGetter reader, BlockPos pos, BlockState state, Direction face) {
        if (!buildContextForOccludedDirections() && connectsTo(state, reader.getBlockState(pos.relative(face)), reader, pos, pos.relative(face), face))
            return CTContext.EMPTY;
        Direction[] f = frame(state, face);
        Direction up = f[0], down = up.getOpposite(), right = f[1], left = right.getOpposite();
        return new CTContext(test(reader, pos, state, face, up, null), test(reader, pos, state, face, down, null),
                test(reader, pos, state, face, left, null), test(reader, pos, state, face, right, null),
                test(reader, pos, state, face, up, left), test(reader, pos, state, face, up, right),
                test(reader, pos, state, face, down, left), test(reader, pos, state, face, down, right));
    }

    private boolean test(BlockAndTintGetter reader, BlockPos pos, BlockState state, Direction face, Direction primary, @Nullable Direction secondary) {
        BlockPos other = pos.relative(primary);
        if (secondary != null) other = other.relative(secondary);
        return connectsTo(state, reader.getBlockState(other), reader, pos, other, face, primary, secondary);
    }

    /** Behaviour whose data type follows its shift. */
    public abstract static class Base extends ConnectedTextureBehaviour {}
}
