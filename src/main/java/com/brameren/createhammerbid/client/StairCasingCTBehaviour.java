/*
 * Connected-texture behaviour for stair casings. Only the top and bottom faces get connected
 * textures, and stairs join only with the same block in the same half, top or bottom. In the
 * overload that carries diagonal offsets, side faces also reject any offset that steps up or down,
 * which keeps connections on horizontal faces within one layer. Context is built for occluded
 * faces as well.
 */
package com.brameren.createhammerbid.client;

import com.simibubi.create.content.decoration.encasing.EncasedCTBehaviour;
import com.simibubi.create.foundation.block.connected.CTSpriteShiftEntry;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;

public class StairCasingCTBehaviour extends EncasedCTBehaviour {

    public StairCasingCTBehaviour(CTSpriteShiftEntry shift) {
        super(shift);
    }

    @Override
    public boolean buildContextForOccludedDirections() {
        return true;
    }

    @Override
    public CTSpriteShiftEntry getShift(BlockState state, Direction direction, TextureAtlasSprite sprite) {
        // Horizontal faces return null and so get no connected-texture shift; for example, NORTH
        // yields null, while UP delegates to the encased shift.
        return direction.getAxis().isVertical() ? super.getShift(state, direction, sprite) : null;
    }

    public boolean connectsTo(BlockState state, BlockState other, BlockAndTintGetter reader, BlockPos pos,
                              BlockPos otherPos, Direction face) {
        return sameStairLayer(state, other);
    }

    public boolean connectsTo(BlockState state, BlockState other, BlockAndTintGetter reader, BlockPos pos,
                              BlockPos otherPos, Direction face, Direction primaryOffset, Direction secondaryOffset) {
        return isValidStairOffset(state, other, face, primaryOffset, secondaryOffset);
    }

    private static boolean isValidStairOffset(BlockState state, BlockState other, Direction face,
                                             Direction primaryOffset, Direction secondaryOffset) {
        if (!sameStairLayer(state, other)) {
            return false;
        }
        // On a side face, a vertical primary or secondary offset would link to a stair above or
        // below; such offsets are rejected even when both stairs are in the same half.
        if (face.getAxis().isHorizontal() && (isVertical(primaryOffset) || isVertical(secondaryOffset))) {
            return false;
        }
        return true;
    }

    private static boolean sameStairLayer(BlockState state, BlockState other) {
        if (state.getBlock() != other.getBlock()) {
            return false;
        }
        if (!state.hasProperty(StairBlock.HALF) || !other.hasProperty(StairBlock.HALF)) {
            return false;
        }
        return state.getValue(StairBlock.HALF) == other.getValue(StairBlock.HALF);
    }

    private static boolean isVertical(Direction direction) {
        // Offsets may be null, and a null offset counts as not vertical.
        return direction != null && direction.getAxis().isVertical();
    }
}
