// Stand-in for Minecraft's EntityRenderDispatcher: only what this mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import org.joml.Matrix4f;

/** Draws entities; a draw into a recording BufferSource is kept in its {@code entities} list. */
public class EntityRenderDispatcher {
    /** One entity draw with the model matrix (already moved by x, y, z) and whether it had a shadow. */
    public record Drawn(Entity entity, Matrix4f pose, float yaw, int light, boolean shadow) { }

    private boolean renderShadow = true;

    public void setRenderShadow(boolean renderShadow) {
        this.renderShadow = renderShadow;
    }

    public <E extends Entity> void render(E entity, double x, double y, double z, float yaw, float partialTick,
                                          PoseStack poseStack, MultiBufferSource buffers, int light) {
        if (buffers instanceof MultiBufferSource.BufferSource bs)
            bs.entities.add(new Drawn(entity, new Matrix4f(poseStack.last().pose()).translate((float) x, (float) y, (float) z),
                    yaw, light, renderShadow));
    }
}
