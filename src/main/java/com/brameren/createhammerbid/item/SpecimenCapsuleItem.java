/*
 * Item for a capsule whose filled state is just whether the stack carries the specimen data
 * component. isFilled tests for that component, and isFoil reuses it so filled capsules glint. The
 * tooltip and isOvercompressed read the same component. The tier is fixed per item instance when
 * it is built.
 */
package com.brameren.createhammerbid.item;

import com.brameren.createhammerbid.containment.CapsuleTier;
import com.brameren.createhammerbid.containment.ContainmentRules;
import com.brameren.createhammerbid.item.data.SpecimenData;
import com.brameren.createhammerbid.item.data.SpecimenDetails;
import com.brameren.createhammerbid.registry.ModDataComponents;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * A capsule is either empty (no {@link SpecimenData}) or filled (holds exactly one specimen).
 */
public class SpecimenCapsuleItem extends Item {

    /**
     * Set once in the constructor for each item instance; it is public and final, so callers read
     * it directly.
     */
    public final CapsuleTier tier;

    public SpecimenCapsuleItem(CapsuleTier tier, Properties properties) {
        super(properties);
        this.tier = tier;
    }

    /**
     * This is only a presence check: a stack whose component holds any SpecimenData counts as
     * filled, whatever that data contains.
     */
    public static boolean isFilled(ItemStack stack) {
        return stack.has(ModDataComponents.SPECIMEN_DATA.get());
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        return isFilled(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        SpecimenData data = stack.get(ModDataComponents.SPECIMEN_DATA.get());
        // A missing component means an empty capsule. The method shows the empty and
        // single-occupant lines and returns before it builds any specimen lines.
        if (data == null) {
            tooltip.add(Component.translatable("tooltip.create_hammer_bid.capsule.empty").withStyle(ChatFormatting.GRAY));
            tooltip.add(Component.translatable("tooltip.create_hammer_bid.capsule.single_occupant").withStyle(ChatFormatting.YELLOW));
            return;
        }
        // displayName is copied before styling, so the aqua colour goes on a new component and not
        // on the one held in the stack's data.
        tooltip.add(Component.translatable("tooltip.create_hammer_bid.capsule.contains", data.displayName().copy().withStyle(ChatFormatting.AQUA))
                .withStyle(ChatFormatting.GRAY));
        // Display-only difficulty, taken from the required rpm in ContainmentRules.
        data.type().ifPresent(type -> tooltip.add(Component.translatable("tooltip.create_hammer_bid.capsule.difficulty",
                        ContainmentRules.requiredRpm(type))
                .withStyle(ChatFormatting.DARK_GRAY)));
        // These extra specimen lines come after the name and difficulty lines, so their place in
        // the tooltip follows this call order.
        SpecimenDetails.appendTo(tooltip, data);
        // compressed is a flag inside the specimen data, so an empty capsule never reaches this
        // check.
        if (data.compressed()) {
            tooltip.add(RainbowText.of(Component.translatable("tooltip.create_hammer_bid.capsule.compressed")));
        }
    }

    /** True if the stored specimen was captured compressed. */
    public static boolean isOvercompressed(ItemStack stack) {
        // Unlike isFilled, this must read the data itself; a missing component gives false through
        // the null check.
        SpecimenData data = stack.get(ModDataComponents.SPECIMEN_DATA.get());
        return data != null && data.compressed();
    }
}
