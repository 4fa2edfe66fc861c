// Stand-in for Minecraft's BakedModel: only what this mod calls.
package net.minecraft.client.resources.model;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

/** A baked block/item model: faces per side, and how it is shown. */
public interface BakedModel {
    /** The faces on {@code side} (null: the faces not culled by any side). */
    List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side);

    /** Stand-in for NeoForge's model-data path: the faces of the block at {@code pos}; neighbour-aware wrappers override it. */
    default List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, BlockAndTintGetter level, BlockPos pos) {
        return getQuads(state, side);
    }

    /** Whether the model is shown as a 3D block in GUIs (flat item sprites are not). */
    boolean isGui3d();

    TextureAtlasSprite getParticleIcon();

    default boolean useAmbientOcclusion() {
        return true;
    }

    /** A plain model: its quads, filtered by side. */
    record Simple(List<BakedQuad> quads, boolean isGui3d, TextureAtlasSprite getParticleIcon) implements BakedModel {
        @Override
        public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side) {
            return quads.stream().filter(q -> q.direction() == side).toList();
        }
    }
}
