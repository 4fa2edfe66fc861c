// Stand-in for Minecraft's BakedQuad: only what this mod calls.
package net.minecraft.client.renderer.block.model;

import javax.annotation.Nullable;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

/** One baked face: {@code vertices} holds 4 × (x, y, z, u, v), u/v in the atlas space of {@code sprite}. */
public record BakedQuad(float[] vertices, int tintIndex, @Nullable Direction direction, TextureAtlasSprite sprite, boolean shade) {
    public float[] getVertices() { return vertices; }
    public int getTintIndex() { return tintIndex; }
    @Nullable public Direction getDirection() { return direction; }
    public TextureAtlasSprite getSprite() { return sprite; }
    public boolean isShade() { return shade; }
}
