/*
 * Connected-texture behaviour for slab casings that joins a slab only to another slab of the same
 * block with the same slab type. Bottom slabs join only bottom slabs, top slabs join only top
 * slabs, and double slabs join only double slabs.
 */
package com.brameren.createhammerbid.client;

import com.simibubi.create.content.decoration.encasing.EncasedCTBehaviour;
import com.simibubi.create.foundation.block.connected.CTSpriteShiftEntry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;

public class SlabCasingCTBehaviour extends EncasedCTBehaviour {

    public SlabCasingCTBehaviour(CTSpriteShiftEntry shift) {
        super(shift);
    }

    /**
     * Returning true asks Create to build connection context even for faces that are occluded.
     */
    @Override
    public boolean buildContextForOccludedDirections() {
        return true;
    }

    public boolean connectsTo(BlockState state, BlockState other, BlockAndTintGetter reader, BlockPos pos,
                              BlockPos otherPos, Direction face) {
        return sameSlabLayer(state, other);
    }

    /**
     * This overload ignores the diagonal offsets, so corner connections follow the same layer rule
     * as direct neighbours.
     */
    public boolean connectsTo(BlockState state, BlockState other, BlockAndTintGetter reader, BlockPos pos,
                              BlockPos otherPos, Direction face, Direction primaryOffset, Direction secondaryOffset) {
        return sameSlabLayer(state, other);
    }

    private static boolean sameSlabLayer(BlockState state, BlockState other) {
        if (state.getBlock() != other.getBlock()) {
            return false;
        }
        // A state without the slab TYPE property never connects; this also guards the getValue
        // call below, which throws for a missing property.
        if (!state.hasProperty(SlabBlock.TYPE) || !other.hasProperty(SlabBlock.TYPE)) {
            return false;
        }
        return state.getValue(SlabBlock.TYPE) == other.getValue(SlabBlock.TYPE);
    }
}
