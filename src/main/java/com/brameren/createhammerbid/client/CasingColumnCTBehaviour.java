/*
 * Connected-texture rule for casing columns: two casings join only when Create's client casing
 * registry knows both states, both accept the face in question and both map to the same casing.
 * Top and bottom faces draw with the end sprite shift and the four horizontal faces with the side
 * shift, both given to the constructor.
 */
package com.brameren.createhammerbid.client;

import com.simibubi.create.CreateClient;
import com.simibubi.create.content.decoration.encasing.CasingConnectivity;
import com.simibubi.create.foundation.block.connected.CTSpriteShiftEntry;
import com.simibubi.create.foundation.block.connected.ConnectedTextureBehaviour;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** Connects adjacent casings of the same casing type; vertical faces use the end shift. */
public class CasingColumnCTBehaviour extends ConnectedTextureBehaviour.Base {
    private final CTSpriteShiftEntry sideShift;
    private final CTSpriteShiftEntry endShift;

    public CasingColumnCTBehaviour(CTSpriteShiftEntry sideShift, CTSpriteShiftEntry endShift) {
        this.sideShift = sideShift;
        this.endShift = endShift;
    }

    @Override
    public boolean connectsTo(BlockState state, BlockState other, BlockAndTintGetter reader,
                              BlockPos pos, BlockPos otherPos, Direction face) {
        // A connection the base class reports as blocked is refused before any casing lookup.
        if (isBeingBlocked(state, reader, pos, otherPos, face)) {
            return false;
        }
        CasingConnectivity connectivity = CreateClient.CASING_CONNECTIVITY;
        CasingConnectivity.Entry stateEntry = connectivity.get(state);
        CasingConnectivity.Entry otherEntry = connectivity.get(other);
        // States absent from the casing registry never connect.
        if (stateEntry == null || otherEntry == null) {
            return false;
        }
        return stateEntry.isSideValid(state, face)
                && otherEntry.isSideValid(other, face)
                && stateEntry.getCasing() == otherEntry.getCasing();
    }

    @Override
    public CTSpriteShiftEntry getShift(BlockState state, Direction direction,
                                       @Nullable TextureAtlasSprite sprite) {
        return direction.getAxis().isVertical() ? endShift : sideShift;
    }
}
