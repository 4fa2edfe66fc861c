// Stand-in for Minecraft's TextureAtlasSprite: only what this mod calls.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

/** A named region (u0..u1, v0..v1) of a texture atlas. */
public record TextureAtlasSprite(ResourceLocation name, float u0, float v0, float u1, float v1) {
    /** A sprite covering the whole texture. */
    public TextureAtlasSprite(ResourceLocation name) {
        this(name, 0, 0, 1, 1);
    }

    public ResourceLocation getName() { return name; }

    /** U at a fraction (0-1) across the sprite. */
    public float getU(float f) { return u0 + (u1 - u0) * f; }

    public float getV(float f) { return v0 + (v1 - v0) * f; }

    /** The fraction across the sprite of an atlas U (inverse of getU). */
    public float getUOffset(float u) { return (u - u0) / (u1 - u0); }

    public float getVOffset(float v) { return (v - v0) / (v1 - v0); }
}
