// Stand-in for Create's CTModel: only what this mod calls.
package com.simibubi.create.foundation.block.connected;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Wraps a block model: in a level, each face whose sprite is its shift's original texture is
 * re-mapped onto the tile of the connected sheet that the behaviour's neighbourhood picks.
 */
public class CTModel implements BakedModel {
    protected final BakedModel originalModel;
    protected final ConnectedTextureBehaviour behaviour;

    public CTModel(BakedModel originalModel, ConnectedTextureBehaviour behaviour) {
        this.originalModel = originalModel;
        this.behaviour = behaviour;
    }

    public ConnectedTextureBehaviour getBehaviour() { return behaviour; }

    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side) { return originalModel.getQuads(state, side); }

    /**
     * Works out each face's neighbourhood here, while quads are fetched; Create's CTModel gathers
     * it ahead of time in getModelData and reads it back from the model data.
     */
    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, BlockAndTintGetter level, BlockPos pos) {
        List<BakedQuad> quads = originalModel.getQuads(state, side, level, pos);
        if (state == null) return quads;
        List<BakedQuad> out = new ArrayList<>(quads.size());
        for (BakedQuad quad : quads) out.add(shift(quad, state, level, pos));
        return out;
    }

    private BakedQuad shift(BakedQuad quad, BlockState state, BlockAndTintGetter level, BlockPos pos) {
        Direction face = quad.getDirection();
        if (face == null) return quad;
        CTSpriteShiftEntry entry = behaviour.getShift(state, face, quad.getSprite());
        if (entry == null || !entry.getOriginalResourceLocation().equals(quad.getSprite().getName())) return quad;
        int index = entry.getType().getTextureIndex(behaviour.buildContext(level, pos, state, face));
        if (index < 0) return quad;
        int n = entry.getType().getSheetSize();
        TextureAtlasSprite from = quad.getSprite(), to = new TextureAtlasSprite(entry.getTargetResourceLocation());
        float[] v = quad.getVertices().clone();
        for (int i = 0; i < v.length; i += 5) {
            v[i + 3] = to.getU((index % n + from.getUOffset(v[i + 3])) / n);
            v[i + 4] = to.getV((index / n + from.getVOffset(v[i + 4])) / n);
        }
        return new BakedQuad(v, quad.getTintIndex(), face, to, quad.isShade());
    }

    @Override
    public boolean isGui3d() { return originalModel.isGui3d(); }

    @Override
    public TextureAtlasSprite getParticleIcon() { return originalModel.getParticleIcon(); }

    @Override
    public boolean useAmbientOcclusion() { return originalModel.useAmbientOcclusion(); }
}
