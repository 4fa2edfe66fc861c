// Stand-in for Create's EncasedCTBehaviour: only what this mod calls.
package com.simibubi.create.content.decoration.encasing;

import com.simibubi.create.CreateClient;
import com.simibubi.create.foundation.block.connected.CTSpriteShiftEntry;
import com.simibubi.create.foundation.block.connected.ConnectedTextureBehaviour;
import javax.annotation.Nullable;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

/** Connects casings that share the same casing entry in CreateClient.CASING_CONNECTIVITY. */
public class EncasedCTBehaviour extends ConnectedTextureBehaviour.Base {
    private final CTSpriteShiftEntry shift;

    public EncasedCTBehaviour(CTSpriteShiftEntry shift) { this.shift = shift; }

    @Override
    public boolean connectsTo(BlockState state, BlockState other, BlockAndTintGetter reader, BlockPos pos, BlockPos otherPos, Direction face) {
        if (isBeingBlocked(state, reader, pos, otherPos, face)) return false;
        CasingConnectivity.Entry a = CreateClient.CASING_CONNECTIVITY.get(state), b = CreateClient.CASING_CONNECTIVITY.get(other);
        return a != null && b != null && a.isSideValid(state, face) && b.isSideValid(other, face) && a.getCasing() == b.getCasing();
    }

    @Override
    public CTSpriteShiftEntry getShift(BlockState state, Direction direction, @Nullable TextureAtlasSprite sprite) { return shift; }
}
