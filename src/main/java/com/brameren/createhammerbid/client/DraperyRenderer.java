/*
 * Draws a curtain spanning a controller's width and height as a thin fabric slab split into a left
 * and a right half, each ending at its head's current position. render projects both head
 * positions onto the right-direction axis and works out how far each half is pulled back. Each
 * half becomes a flat panel plus a gathered, scalloped panel that takes a shrinking share of the
 * texture. renderPanel cuts a panel into segments, addRibbonSegment builds each segment's faces,
 * and the vertex helpers map curtain-local coordinates (along, height, offset through the cloth)
 * into block space.
 */
package com.brameren.createhammerbid.client;

import com.brameren.createhammerbid.block.DraperySide;
import com.brameren.createhammerbid.blockentity.DraperyControllerBE;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class DraperyRenderer implements BlockEntityRenderer<DraperyControllerBE> {
    /**
     * Keeps every u and v 0.001 inside the texture's 0 to 1 range, so sampling stays off its outer
     * edge.
     */
    private static final float UV_INSET = 0.001f;
    /**
     * The cloth is 2/16 of a block thick, half on each side of its centre plane.
     */
    private static final float HALF_THICKNESS = 1f / 16f;

    public DraperyRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public boolean shouldRenderOffScreen(DraperyControllerBE blockEntity) {
        // The curtain reaches past the controller's own block, so it is drawn even when that block
        // is out of view.
        return true;
    }

    @Override
    public AABB getRenderBoundingBox(DraperyControllerBE controller) {
        BlockPos topLeft = controller.getTopLeft();
        BlockPos bottomRight = topLeft.relative(controller.getRightDirection(), controller.getWidth() - 1)
            .below(controller.getHeight() - 1);
        Vec3 leftHead = controller.getHeadPosition(DraperySide.LEFT, 1f);
        Vec3 rightHead = controller.getHeadPosition(DraperySide.RIGHT, 1f);
        // Covers every block from the top-left corner down to the bottom-right, plus both heads at
        // their end-of-tick positions, grown by one block on every side.
        return new AABB(topLeft).minmax(new AABB(bottomRight))
            .minmax(new AABB(leftHead, leftHead))
            .minmax(new AABB(rightHead, rightHead))
            .inflate(1d);
    }

    @Override
    public void render(DraperyControllerBE controller, float partialTicks, PoseStack pose,
                       MultiBufferSource buffers, int light, int overlay) {
        int width = controller.getWidth();
        BlockPos topLeft = controller.getTopLeft();
        Direction right = controller.getRightDirection();
        Vec3 origin = Vec3.atCenterOf(topLeft);
        Vec3 rightAxis = Vec3.atLowerCornerOf(right.getNormal());
        // Head offset from the centre of the top-left block projected onto the right axis: a head
        // centred in the k-th block along gives k.
        double leftAlong = controller.getHeadPosition(DraperySide.LEFT, partialTicks)
            .subtract(origin).dot(rightAxis);
        double rightAlong = controller.getHeadPosition(DraperySide.RIGHT, partialTicks)
            .subtract(origin).dot(rightAxis);
        // Local along runs from 0 at the curtain's left edge, so block k spans k to k+1; the left
        // half reaches the far edge of its head's block and the right half starts at the near
        // edge, and for width 8 with heads at 3 and 4 both tips meet at 4.
        float leftTip = Math.min(width, (float) leftAlong + 1f);
        float rightTip = Math.max(0f, (float) rightAlong);
        float topV = UV_INSET;
        float bottomV = 1f - UV_INSET;

        ResourceLocation texture = ResourceLocation.fromNamespaceAndPath("create_hammer_bid",
            "textures/block/drapery/drapery_" + sizeGroup(width) + "_" + controller.getColor().getName()
                + ".png");
        float halfWidth = width / 2f;
        // Fold is 0 while a head sits at its closed spot and grows as it retreats; width 8 with
        // the left head at along 0 gives (4 - 1 - 0) / 4 = 0.75, so 0.5625 blocks are gathered.
        float leftFold = Mth.clamp((halfWidth - 1f - (float) leftAlong) / halfWidth, 0f, 1f);
        float rightFold = Mth.clamp(((float) rightAlong - halfWidth) / halfWidth, 0f, 1f);
        float maxFold = 0.75f; // maximum gathered length of each half
        // Continuing the example, leftTip 1 leaves a flat part from 0 to 0.4375 and a gathered
        // part from 0.4375 to 1.
        float leftFlatTip = Math.max(0f, leftTip - maxFold * leftFold);
        float rightFlatTip = Math.min(width, rightTip + maxFold * rightFold);
        // Works out to 0.5: the left half maps onto the left half of the texture, the right half
        // onto the rest.
        float leftFullGather = Mth.lerp(0.5f, UV_INSET, 1f - UV_INSET);
        // The flat part takes its proportional share of its half's u range, here 0.001 + 0.4375 ×
        // 0.499 ≈ 0.219, and the gathered part squeezes the rest up to 0.5; the 0.01 guard avoids
        // dividing by a near-zero length.
        float leftFlatRightU = leftTip > 0.01f
            ? Mth.lerp(leftFlatTip / leftTip, UV_INSET, leftFullGather) : UV_INSET;
        float rightLength = width - rightTip;
        float rightFlatLeftU = rightLength > 0.01f
            ? Mth.lerp((rightFlatTip - rightTip) / rightLength, leftFullGather, 1f - UV_INSET)
            : 1f - UV_INSET;

        // All four panels share one buffer; the no-cull cutout type draws back faces too and drops
        // transparent texels.
        VertexConsumer fabric = buffers.getBuffer(RenderType.entityCutoutNoCull(texture));
        // Panels shorter than 0.01 blocks are skipped.
        if (leftFlatTip > 0.01f) {
            renderPanel(pose, fabric, controller, 0f, leftFlatTip,
                UV_INSET, leftFlatRightU, topV, bottomV, light, false);
        }
        if (rightFlatTip < width - 0.01f) {
            renderPanel(pose, fabric, controller, rightFlatTip, width,
                rightFlatLeftU, 1f - UV_INSET, topV, bottomV, light, false);
        }
        if (maxFold * leftFold > 0.01f) {
            renderPanel(pose, fabric, controller, leftTip - leftFold * maxFold, leftTip,
                leftFlatRightU, leftFullGather, topV, bottomV, light, true);
        }
        if (maxFold * rightFold > 0.01f) {
            renderPanel(pose, fabric, controller, rightTip, rightTip + rightFold * maxFold,
                leftFullGather, rightFlatLeftU, topV, bottomV, light, true);
        }
    }

    /**
     * Widths up to 6 use the small texture set, 7 to 10 medium, anything wider large.
     */
    private static String sizeGroup(int width) {
        if (width <= 6) return "small";
        if (width <= 10) return "medium";
        return "large";
    }

    private static void renderPanel(PoseStack pose, VertexConsumer fabric, DraperyControllerBE controller,
                                    float start, float end, float startU, float endU,
                                    float topV, float bottomV, int light, boolean scallop) {
        float length = end - start;
        // A flat panel is one segment; a gathered one gets about four per block and at least two,
        // so a 0.5625-long fold gets ceil(2.25) = 3.
        int steps = scallop ? Math.max(2, Mth.ceil(length * 4)) : 1;
        for (int i = 0; i < steps; i++) {
            float localStart = (float) i / steps;
            float localEnd = (float) (i + 1) / steps;
            float pathStart = Mth.lerp(localStart, start, end);
            float pathEnd = Mth.lerp(localEnd, start, end);
            float waveAmplitude = 0.035f;
            // The wave shifts segment edges through the cloth by up to 0.035 blocks, with one
            // period per block of panel length and at least one period across shorter panels.
            float pivotStart = scallop
                ? waveAmplitude * Mth.sin(localStart * Mth.TWO_PI * Math.max(1f, length)) : 0f;
            float pivotEnd = scallop
                ? waveAmplitude * Mth.sin(localEnd * Mth.TWO_PI * Math.max(1f, length)) : 0f;
            float uStart = Mth.lerp(localStart, startU, endU);
            float uEnd = Mth.lerp(localEnd, startU, endU);
            // Only the first and last segments get end caps, so the joins between segments stay
            // open.
            addRibbonSegment(pose, fabric, controller, pathStart, pathEnd,
                pivotStart, pivotEnd, uStart, uEnd, topV, bottomV, light, i == 0, i == steps - 1);
        }
    }

    private static void addRibbonSegment(PoseStack pose, VertexConsumer fabric,
                                         DraperyControllerBE controller,
                                         float start, float end, float pivotStart, float pivotEnd,
                                         float startU, float endU, float topV, float bottomV,
                                         int light, boolean atLeftEnd, boolean atRightEnd) {
        Direction right = controller.getRightDirection();
        Direction facing = controller.getFacing();
        float height = controller.getHeight();
        // Each segment is a slab with front and back faces HALF_THICKNESS either side of the wavy
        // centre line, a top at the controller's height, a bottom at 0 and optional end caps.
        PoseStack.Pose transform = pose.last();
        float frontStart = pivotStart + HALF_THICKNESS;
        float frontEnd = pivotEnd + HALF_THICKNESS;
        float backStart = pivotStart - HALF_THICKNESS;
        float backEnd = pivotEnd - HALF_THICKNESS;

        verticalFace(transform, fabric, controller, start, end, frontStart, frontEnd,
            startU, endU, topV, bottomV, facing, false, light);
        // The back face takes the opposite normal and reversed vertex order, so it winds the other
        // way from the front.
        verticalFace(transform, fabric, controller, start, end, backStart, backEnd,
            startU, endU, topV, bottomV, facing.getOpposite(), true, light);
        horizontalFace(transform, fabric, controller, start, end, frontStart, frontEnd,
            backStart, backEnd, height, 1f, startU, endU, topV, bottomV, light);
        horizontalFace(transform, fabric, controller, start, end, frontStart, frontEnd,
            backStart, backEnd, 0f, -1f, startU, endU, topV, bottomV, light);
        if (atLeftEnd) {
            endFace(transform, fabric, controller, start, frontStart, backStart, height,
                right.getOpposite(), startU, endU, topV, bottomV, light);
        }
        if (atRightEnd) {
            endFace(transform, fabric, controller, end, frontEnd, backEnd, height,
                right, startU, endU, topV, bottomV, light);
        }
    }

    private static void verticalFace(PoseStack.Pose transform, VertexConsumer fabric,
                                     DraperyControllerBE controller, float start, float end,
                                     float offsetStart, float offsetEnd, float startU, float endU,
                                     float topV, float bottomV, Direction normal, boolean reverse,
                                     int light) {
        float height = controller.getHeight();
        if (reverse) {
            vertex(fabric, transform, controller, end, 0f, offsetEnd, endU, bottomV, normal, light);
            vertex(fabric, transform, controller, start, 0f, offsetStart, startU, bottomV, normal, light);
            vertex(fabric, transform, controller, start, height, offsetStart, startU, topV, normal, light);
            vertex(fabric, transform, controller, end, height, offsetEnd, endU, topV, normal, light);
        } else {
            vertex(fabric, transform, controller, start, 0f, offsetStart, startU, bottomV, normal, light);
            vertex(fabric, transform, controller, end, 0f, offsetEnd, endU, bottomV, normal, light);
            vertex(fabric, transform, controller, end, height, offsetEnd, endU, topV, normal, light);
            vertex(fabric, transform, controller, start, height, offsetStart, startU, topV, normal, light);
        }
    }

    private static void horizontalFace(PoseStack.Pose transform, VertexConsumer fabric,
                                       DraperyControllerBE controller, float start, float end,
                                       float frontStart, float frontEnd, float backStart,
                                       float backEnd, float y, float normalY, float startU, float endU,
                                       float topV, float bottomV, int light) {
        // The top cap runs front to back and the bottom cap back to front, flipping the winding
        // with the normal; v spans the cloth's thickness.
        if (normalY > 0f) {
            vertex(fabric, transform, controller, start, y, frontStart, startU, topV, 0f, normalY, 0f, light);
            vertex(fabric, transform, controller, end, y, frontEnd, endU, topV, 0f, normalY, 0f, light);
            vertex(fabric, transform, controller, end, y, backEnd, endU, bottomV, 0f, normalY, 0f, light);
            vertex(fabric, transform, controller, start, y, backStart, startU, bottomV, 0f, normalY, 0f, light);
        } else {
            vertex(fabric, transform, controller, start, y, backStart, startU, topV, 0f, normalY, 0f, light);
            vertex(fabric, transform, controller, end, y, backEnd, endU, topV, 0f, normalY, 0f, light);
            vertex(fabric, transform, controller, end, y, frontEnd, endU, bottomV, 0f, normalY, 0f, light);
            vertex(fabric, transform, controller, start, y, frontStart, startU, bottomV, 0f, normalY, 0f, light);
        }
    }

    private static void endFace(PoseStack.Pose transform, VertexConsumer fabric,
                                DraperyControllerBE controller, float x, float frontOffset,
                                float backOffset, float height, Direction normal, float startU,
                                float endU, float topV, float bottomV, int light) {
        // The cap facing right lists front before back and the left cap the reverse, mirroring the
        // winding between the two ends.
        boolean front = normal == controller.getRightDirection();
        float firstOffset = front ? frontOffset : backOffset;
        float secondOffset = front ? backOffset : frontOffset;
        vertex(fabric, transform, controller, x, 0f, firstOffset, startU, bottomV, normal, light);
        vertex(fabric, transform, controller, x, 0f, secondOffset, endU, bottomV, normal, light);
        vertex(fabric, transform, controller, x, height, secondOffset, endU, topV, normal, light);
        vertex(fabric, transform, controller, x, height, firstOffset, startU, topV, normal, light);
    }

    private static void vertex(VertexConsumer fabric, PoseStack.Pose transform,
                               DraperyControllerBE controller, float along, float y, float normalOffset,
                               float u, float v, Direction normal, int light) {
        vertex(fabric, transform, controller, along, y, normalOffset, u, v,
            normal.getStepX(), normal.getStepY(), normal.getStepZ(), light);
    }

    private static void vertex(VertexConsumer fabric, PoseStack.Pose transform,
                               DraperyControllerBE controller, float along, float y, float normalOffset,
                               float u, float v, float normalX, float normalY, float normalZ,
                               int light) {
        // Along 0 sits on the block face opposite right, so with right pointing west (step -1)
        // along 2 gives x = 1 - 2 = -1; the offset through the cloth is added to the block's
        // middle plane on the facing axis, so facing south with offset 1/16 gives z = 0.5625.
        Direction right = controller.getRightDirection();
        Direction facing = controller.getFacing();
        float x = (right.getStepX() < 0 ? 1f : 0f) + right.getStepX() * along;
        float z = (right.getStepZ() < 0 ? 1f : 0f) + right.getStepZ() * along;
        if (facing.getAxis() == Direction.Axis.X) {
            x += 0.5f + facing.getStepX() * normalOffset;
        } else {
            z += 0.5f + facing.getStepZ() * normalOffset;
        }
        // Colour -1 sets every ARGB channel to full, leaving the texture untinted; the normal is
        // transformed by the same pose as the position.
        fabric.addVertex(transform, x, y, z)
            .setColor(-1)
            .setUv(u, v)
            .setOverlay(OverlayTexture.NO_OVERLAY)
            .setLight(light)
            .setNormal(transform, normalX, normalY, normalZ);
    }
}
