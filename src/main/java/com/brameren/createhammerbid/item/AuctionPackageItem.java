/*
 * Builds and governs the package handed to an auction's winner. create copies the sold item into
 * the box contents, addresses the box to the highest bidder and stamps an AuctionPackageData
 * component with the auction id, winner, seller, payment item and final price. That component then
 * drives the other overrides: while it is present the stack cannot be hurt, only the player whose
 * UUID matches the recorded winner gets past open, and the tooltip lists winner, seller and price.
 * A stack without the component behaves like the parent package item.
 */
package com.brameren.createhammerbid.item;

import com.brameren.createhammerbid.auction.Auction;
import com.brameren.createhammerbid.item.data.AuctionPackageData;
import com.brameren.createhammerbid.registry.ModDataComponents;
import com.brameren.createhammerbid.registry.ModItems;
import com.simibubi.create.AllDataComponents;
import com.simibubi.create.content.logistics.box.PackageItem;
import com.simibubi.create.content.logistics.box.PackageStyles;
import com.simibubi.create.foundation.item.ItemHelper;

import java.util.List;
import java.util.Objects;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * The package addressed to the winning bidder of an auction.
 *
 * Holds the sold item as box contents plus an {@link AuctionPackageData}
 * recording the winner, seller, and final price. Opening (right-click) is gated
 * to the winner only.
 */
public class AuctionPackageItem extends PackageItem {
    /**
     * Package style shared by every auction package and handed to the parent constructor.
     */
    public static final PackageStyles.PackageStyle STYLE =
            new PackageStyles.PackageStyle("auction", 12, 10, 21f, false);

    public AuctionPackageItem(Properties properties) {
        super(properties, STYLE);
        // Runs after the parent constructor has finished, so this item is left out of the standard
        // package box list.
        PackageStyles.STANDARD_BOXES.remove(this);
    }

    @Override
    public String getDescriptionId() {
        // Fixed translation key, used whatever name the item is registered under.
        return "item.create_hammer_bid.auction_package";
    }

    /** Build a package containing a copy of the sold item, addressed and stamped with metadata. */
    public static ItemStack create(Auction auction, ItemStack soldItem) {
        ItemStack box = new ItemStack(ModItems.AUCTION_PACKAGE.get());

        // SLOTS comes from the parent package item. The sold item is inserted as a copy so the
        // caller's stack is not consumed by the insert.
        ItemStackHandler contents = new ItemStackHandler(SLOTS);
        ItemHandlerHelper.insertItemStacked(contents, soldItem.copy(), false);
        box.set(AllDataComponents.PACKAGE_CONTENTS, ItemHelper.containerContentsFromHandler(contents));
        // The visible address is the winner's name, matching the winner recorded in the data
        // component below.
        addAddress(box, auction.getHighestBidderName());

        // requireNonNull throws if the auction has no highest bidder, so create may only be called
        // once a bid has won. Copying the payment item keeps later changes to the auction's stack
        // out of the package.
        box.set(ModDataComponents.AUCTION_PACKAGE_DATA.get(), new AuctionPackageData(
                auction.auctionId,
                Objects.requireNonNull(auction.getHighestBidder()),
                auction.getHighestBidderName(),
                auction.sellerName,
                auction.paymentItem.copy(),
                auction.getCurrentBid()));
        return box;
    }

    /** An auction package cannot be destroyed by any damage source. */
    @Override
    public boolean canBeHurtBy(ItemStack stack, DamageSource source) {
        // Only stamped stacks are immune; an unstamped auction package can be hurt like any
        // package.
        if (stack.has(ModDataComponents.AUCTION_PACKAGE_DATA.get())) return false;
        return super.canBeHurtBy(stack, source);
    }

    /** Only the winning bidder may open the package. */
    @Override
    public InteractionResultHolder<ItemStack> open(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        AuctionPackageData data = stack.get(ModDataComponents.AUCTION_PACKAGE_DATA.get());
        // With no data component, anyone may open the box; with one, only the recorded winner's
        // UUID passes.
        if (data != null && !player.getUUID().equals(data.winner())) {
            // The message is sent only on the server; both sides still return fail.
            if (!level.isClientSide) {
                player.displayClientMessage(Component.translatable(
                        "message.create_hammer_bid.package.not_winner", data.winnerName()), true);
            }
            // Failing returns the stack unchanged, so the package stays closed in the hand.
            return InteractionResultHolder.fail(stack);
        }
        return super.open(level, player, hand);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // The parent's lines come first, then the auction lines are appended below them.
        super.appendHoverText(stack, context, tooltip, flag);
        AuctionPackageData data = stack.get(ModDataComponents.AUCTION_PACKAGE_DATA.get());
        if (data == null) return;
        tooltip.add(Component.translatable("tooltip.create_hammer_bid.package.winner", data.winnerName())
                .withStyle(ChatFormatting.GOLD));
        tooltip.add(Component.translatable("tooltip.create_hammer_bid.package.seller", data.sellerName())
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.create_hammer_bid.package.price",
                data.finalPrice(), data.paymentItem().getHoverName())
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.create_hammer_bid.package.locked_hint")
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
