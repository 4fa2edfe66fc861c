// Stand-in for Create's KineticBlockEntityRenderer: only what this mod calls.
package com.simibubi.create.content.kinetics.base;

import com.mojang.blaze3d.vertex.PoseStack;
import net.createmod.catnip.render.SuperByteBuffer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.state.BlockState;

/** Draws a kinetic block's rotating model, turned by the angle its speed gives at this time. */
public class KineticBlockEntityRenderer<T extends KineticBlockEntity> implements BlockEntityRenderer<T> {
    public KineticBlockEntityRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void render(T be, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light, int overlay) {
        BlockState state = be.getBlockState();
        float time = be.getLevel() == null ? 0 : be.getLevel().getGameTime() + partialTick;
        float angle = (time * be.getSpeed() * 3f / 10) % 360;
        getRotatedModel(be, state).op("rotate", angle).light(light).renderInto(poseStack, buffers.getBuffer(RenderType.solid()));
    }

    /** The model to turn (by default none is known: subclasses give theirs). */
    protected SuperByteBuffer getRotatedModel(T be, BlockState state) {
        throw new UnsupportedOperationException("No rotating model for " + state);
    }
}
