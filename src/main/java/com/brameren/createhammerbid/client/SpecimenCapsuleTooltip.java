/*
 * Client tooltip event handlers that style overcompressed specimen capsules. The text handler
 * recolours the first tooltip line with RainbowText. The colour handler sets the tooltip border
 * from two RainbowText colours. Both handlers go through isMarked, so other items and normal
 * capsules are left unchanged.
 */
package com.brameren.createhammerbid.client;

import com.brameren.createhammerbid.item.RainbowText;
import com.brameren.createhammerbid.item.SpecimenCapsuleItem;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Gives overcompressed specimen capsules a rainbow first tooltip line and border via {@link RainbowText}.
 */
@EventBusSubscriber(modid = "create_hammer_bid", value = Dist.CLIENT)
public final class SpecimenCapsuleTooltip {

    private SpecimenCapsuleTooltip() {
    }

    @SubscribeEvent
    static void onItemTooltip(ItemTooltipEvent event) {
        if (!isMarked(event.getItemStack())) {
            return;
        }
        List<Component> tooltip = event.getToolTip();
        // This guard keeps set(0, ...) from running on an empty list, where it would throw.
        if (tooltip.isEmpty()) {
            return;
        }
        tooltip.set(0, RainbowText.of(tooltip.get(0)));
    }

    @SubscribeEvent
    static void onTooltipColor(RenderTooltipEvent.Color event) {
        if (!isMarked(event.getItemStack())) {
            return;
        }
        // The border start and end take RainbowText.argb at 0.0 and 0.5 respectively.
        event.setBorderStart(RainbowText.argb(0.0f));
        event.setBorderEnd(RainbowText.argb(0.5f));
    }

    private static boolean isMarked(ItemStack stack) {
        // The instanceof check runs first, so isOvercompressed only ever sees capsule stacks.
        return stack.getItem() instanceof SpecimenCapsuleItem && SpecimenCapsuleItem.isOvercompressed(stack);
    }
}
