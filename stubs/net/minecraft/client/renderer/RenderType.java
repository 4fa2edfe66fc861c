// Stand-in for Minecraft's RenderType: only what this mod calls.
package net.minecraft.client.renderer;

import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;

/** A way of drawing, with the texture it samples (null: the block atlas). */
public record RenderType(String name, @Nullable ResourceLocation texture) {
    public static RenderType solid() { return new RenderType("solid", null); }
    public static RenderType cutout() { return new RenderType("cutout", null); }
    public static RenderType entityCutoutNoCull(ResourceLocation tex) { return new RenderType("entity_cutout_no_cull", tex); }
}
