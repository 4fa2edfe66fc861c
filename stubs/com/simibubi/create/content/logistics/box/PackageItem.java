// Stand-in for Create's PackageItem: only what this mod calls.
package com.simibubi.create.content.logistics.box;

import com.simibubi.create.AllDataComponents;
import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.items.ItemStackHandler;

/** A package: its contents (PACKAGE_CONTENTS) and address; using it opens it into the user's inventory. */
public class PackageItem extends Item {
    public static final int SLOTS = 9;
    public final PackageStyles.PackageStyle style;

    public PackageItem(Properties properties, PackageStyles.PackageStyle style) {
        super(properties);
        this.style = style;
        (style.rare() ? PackageStyles.RARE_BOXES : PackageStyles.STANDARD_BOXES).add(this);
    }

    public static void addAddress(ItemStack box, String address) { box.set(AllDataComponents.PACKAGE_ADDRESS, address); }

    public static String getAddress(ItemStack box) { return box.getOrDefault(AllDataComponents.PACKAGE_ADDRESS, ""); }

    /** The package's nine slots, filled from its contents. */
    public static ItemStackHandler getContents(ItemStack box) {
        ItemStackHandler handler = new ItemStackHandler(SLOTS);
        ItemContainerContents contents = box.get(AllDataComponents.PACKAGE_CONTENTS);
        if (contents != null) {
            List<ItemStack> stacks = contents.stream().toList();
            for (int i = 0; i < Math.min(SLOTS, stacks.size()); i++) handler.setStackInSlot(i, stacks.get(i).copy());
        }
        return handler;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return open(level, player, hand);
    }

    /** On the server: puts every stack of the contents into the player's inventory (dropping what does not fit), then uses up the package (so the contents never land in the hand slot the emptied package is cleared from). */
    public InteractionResultHolder<ItemStack> open(Level level, Player player, InteractionHand hand) {
        ItemStack box = player.getItemInHand(hand);
        if (!level.isClientSide) {
            ItemStackHandler contents = getContents(box);
            for (int i = 0; i < contents.getSlots(); i++)
                if (!contents.getStackInSlot(i).isEmpty()) player.getInventory().placeItemBackInInventory(contents.getStackInSlot(i).copy());
            box.shrink(1);
        }
        return InteractionResultHolder.sidedSuccess(box, level.isClientSide);
    }

    /** The address and each stack inside. */
    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        String address = getAddress(stack);
        if (!address.isEmpty()) tooltip.add(Component.literal("\u2192 " + address).withStyle(ChatFormatting.GOLD));
        ItemStackHandler contents = getContents(stack);
        for (int i = 0; i < contents.getSlots(); i++) {
            ItemStack inside = contents.getStackInSlot(i);
            if (!inside.isEmpty())
                tooltip.add(inside.getHoverName().copy().append(" x" + inside.getCount()).withStyle(ChatFormatting.GRAY));
        }
    }
}
