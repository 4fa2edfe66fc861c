// Stand-in for Create's SlidingDoorRenderer: only what this mod calls.
package com.simibubi.create.content.decoration.slidingDoor;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/** Draws the door panel while the block model is hidden; the stand-in draws nothing. */
public class SlidingDoorRenderer implements BlockEntityRenderer<SlidingDoorBlockEntity> {
    public SlidingDoorRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void render(SlidingDoorBlockEntity be, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light, int overlay) {}
}
