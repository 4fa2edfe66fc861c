// Stand-in for Minecraft's ItemRenderer: only what this mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.joml.Matrix4f;

/** Draws items; a draw into a recording BufferSource is kept in its {@code items} list. */
public class ItemRenderer {
    /** One item draw: the stack, how it was shown, and the model matrix it was drawn with. */
    public record Drawn(ItemStack stack, ItemDisplayContext context, Matrix4f pose, int light, int overlay, BakedModel model) { }

    /** The item's model: block items are 3D in the GUI, other items flat sprites. */
    public BakedModel getModel(ItemStack stack, @Nullable Level level, @Nullable LivingEntity entity, int seed) {
        boolean block = stack.getItem() instanceof BlockItem;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (id == null) id = ResourceLocation.withDefaultNamespace("missingno");
        return new BakedModel.Simple(List.of(), block, new TextureAtlasSprite(id.withPrefix(block ? "block/" : "item/")));
    }

    public void render(ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack poseStack,
                       MultiBufferSource buffers, int light, int overlay, BakedModel model) {
        if (!stack.isEmpty() && buffers instanceof MultiBufferSource.BufferSource bs)
            bs.items.add(new Drawn(stack.copy(), context, new Matrix4f(poseStack.last().pose()), light, overlay, model));
    }
}
