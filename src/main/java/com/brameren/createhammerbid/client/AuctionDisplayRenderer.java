/*
 * Draws the item held by a display's controller block, scaled to the display's width, bobbing and
 * turning on the game clock. render skips non-controller blocks and empty stacks, then tries
 * renderSpecimen when the stack carries specimen data. renderSpecimen fits the cached dummy entity
 * into the space above the bottom eighth of the cube. It returns false when it cannot draw, and
 * render then draws the item model itself. Each path pushes and pops its own pose, so the caller's
 * matrix stack is left as it was found.
 */
package com.brameren.createhammerbid.client;

import com.brameren.createhammerbid.blockentity.AuctionDisplayBE;
import com.brameren.createhammerbid.item.data.SpecimenData;
import com.brameren.createhammerbid.registry.ModDataComponents;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.event.ModelEvent;

/**
 * Draws a controller AuctionDisplayBE's item floating and slowly turning. An item with specimen
 * data is drawn as its mob, any other as the item itself.
 */
public class AuctionDisplayRenderer implements BlockEntityRenderer<AuctionDisplayBE> {

    public AuctionDisplayRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    public static void registerAdditionalModels(ModelEvent.RegisterAdditional event) {
    }

    @Override
    public void render(AuctionDisplayBE be, float pt, PoseStack pose, MultiBufferSource buffers,
                       int light, int overlay) {
        if (!be.isController()) {
            return;
        }
        ItemStack stack = be.getDisplayedItem();
        if (stack.isEmpty()) {
            return;
        }
        SpecimenData spec = stack.get(ModDataComponents.SPECIMEN_DATA.get());
        // A false return covers a missing level, no cached entity or an exception while drawing;
        // the item path below then takes over.
        if (spec != null && renderSpecimen(be, spec, pt, pose, buffers, light)) {
            return;
        }

        pose.pushPose();
        // Moves to the cube's centre and lifts the item a little, both following the size.
        int w = be.getWidth();
        float half = w / 2F;
        float lift = w * 0.38F;
        pose.translate(half, lift, half);

        // A gentle bob on the game clock, still while no level is loaded.
        Level level = be.getLevel();
        float time = level != null ? level.getGameTime() + pt : 0F;
        // The bob swings ±0.12 blocks with a period of about 63 ticks (2π / 0.1); the yaw below
        // adds 2 degrees per tick, a full turn every 180 ticks.
        float bob = Mth.sin(time * 0.1F) * 0.12F;
        pose.translate(0F, bob, 0F);
        // A slow turn.
        float yaw = time * 2F;
        pose.mulPose(Axis.YP.rotationDegrees(yaw));

        ItemRenderer ir = Minecraft.getInstance().getItemRenderer();
        // The model is resolved with no level or entity and seed 0; its isGui3d flag picks 1.05
        // for block-like models and 0.85 for flat items, each times the width.
        BakedModel model = ir.getModel(stack, null, null, 0);
        boolean blockLike = model.isGui3d();
        if (blockLike) {
            pose.scale(1.05F * w, 1.05F * w, 1.05F * w);
        } else {
            pose.scale(0.85F * w, 0.85F * w, 0.85F * w);
        }
        ir.render(stack, ItemDisplayContext.GROUND, false, pose, buffers, light, overlay, model);
        pose.popPose();
    }

    /** Builds the specimen's entity and draws it; false means the item is drawn instead. */
    private boolean renderSpecimen(AuctionDisplayBE be, SpecimenData spec, float pt, PoseStack pose,
                                   MultiBufferSource buffers, int light) {
        Level level = be.getLevel();
        if (level == null) return false;
        Entity entity = SpecimenDummyCache.get(spec, level);
        if (entity == null) return false;

        pose.pushPose();
        try {
            int w = be.getWidth();
            float half = w / 2F;
            float liquidH = w * 0.125F;
            float glassSpaceH = w - liquidH;
            AABB visual = entity.getBoundingBoxForCulling();
            // Width and height take the larger of the culling box and the hitbox and are never
            // below 0.1, so a tiny or zero-sized box cannot blow up the scale.
            float visualW = (float) Math.max(
                    Math.max(visual.getXsize(), visual.getZsize()),
                    Math.max(entity.getBbWidth(), 0.1F));
            float visualH = (float) Math.max(visual.getYsize(), Math.max(entity.getBbHeight(), 0.1F));
            float floorOffset = (float) Math.max(0, entity.getY() - visual.minY);
            float bobAmplitude = 0.10F * w;
            float clearance = 0.02F * w;
            float widthBudget = w * 0.55F;
            float heightBudget = glassSpaceH - bobAmplitude;
            // With width 3 and a 0.6 by 1.8 entity, the width budget gives 1.65 / 0.6 = 2.75 and
            // the height budget (2.625 - 0.3) * 0.8 / 1.8 ≈ 1.03, so the scale is about 1.03; the
            // 3.5 cap bites only when both ratios exceed it.
            float scale = Math.min(widthBudget / visualW, heightBudget * 0.8F / visualH);
            scale = Math.min(scale, 3.5F);

            float time = level.getGameTime() + pt;
            float logicTime = spec.compressed() ? time * 0.35F : time;
            // Shifted to run from 0 to bobAmplitude rather than around zero, so the entity never
            // dips below its resting height.
            float bob = (Mth.sin(logicTime * 0.1F) + 1F) * 0.5F * bobAmplitude;
            float contentH = visualH * scale;
            // Centres the scaled entity in the space left after the bob range, but at least
            // clearance above the bottom band; in the example (2.625 - 0.3 - 1.86) / 2 ≈ 0.23
            // beats 0.06.
            float centerY = liquidH + Math.max((glassSpaceH - bobAmplitude - contentH) / 2F, clearance)
                    + floorOffset * scale + bob;
            pose.translate(half, centerY, half);
            float yaw = logicTime * 2F;
            pose.mulPose(Axis.YP.rotationDegrees(yaw));
            pose.scale(scale, scale, scale);
            EntityRenderDispatcher disp = Minecraft.getInstance().getEntityRenderDispatcher();
            // Shadows are switched off on the shared dispatcher for this one call and switched
            // back on in finally, even if rendering throws.
            disp.setRenderShadow(false);
            try {
                disp.render(entity, 0D, 0D, 0D, 0F, pt, pose, buffers, light);
            } finally {
                disp.setRenderShadow(true);
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            pose.popPose();
        }
    }
}
