/*
 * Makes the record item for a finished auction. create stamps a TicketData component with the
 * auction id, winner UUID and name, seller, copies of the display and payment items, the final bid
 * and the auction's end game time. appendHoverText reads that component back into tooltip lines.
 * No use or open behaviour is defined here.
 */
package com.brameren.createhammerbid.item;

import com.brameren.createhammerbid.auction.Auction;
import com.brameren.createhammerbid.item.data.TicketData;
import com.brameren.createhammerbid.registry.ModDataComponents;
import com.brameren.createhammerbid.registry.ModItems;

import java.util.List;
import java.util.Objects;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * A ticket issued for a concluded auction.
 *
 * Holds a {@link TicketData} component carrying the winner, the sold item,
 * seller, price, payment item and end time of the auction.
 */
public class AuctionTicketItem extends Item {
    public AuctionTicketItem(Properties properties) {
        super(properties);
    }

    /** Build a ticket for the given concluded auction, from its current winner/price. */
    public static ItemStack create(Auction auction) {
        ItemStack ticket = new ItemStack(ModItems.AUCTION_TICKET.get());
        // requireNonNull throws when there is no highest bidder, so a ticket can only be made for
        // an auction that has a winner. Both item stacks are copied so later changes to the
        // auction do not alter the ticket.
        ticket.set(ModDataComponents.TICKET_DATA.get(), new TicketData(
                auction.auctionId,
                Objects.requireNonNull(auction.getHighestBidder()),
                auction.getHighestBidderName(),
                auction.sellerName,
                auction.displayItem.copy(),
                auction.paymentItem.copy(),
                auction.getCurrentBid(),
                auction.endGameTime));
        return ticket;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Unlike the package item, the parent tooltip is not called, so only these lines appear.
        TicketData data = stack.get(ModDataComponents.TICKET_DATA.get());
        // A ticket without data shows no tooltip lines at all.
        if (data == null) return;
        tooltip.add(Component.translatable("tooltip.create_hammer_bid.ticket.item", data.soldItem().getHoverName())
                .withStyle(ChatFormatting.GOLD));
        tooltip.add(Component.translatable("tooltip.create_hammer_bid.ticket.price",
                data.finalPrice(), data.paymentItem().getHoverName())
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.create_hammer_bid.ticket.seller", data.sellerName())
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.create_hammer_bid.ticket.winner", data.winnerName())
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.create_hammer_bid.ticket.claim_hint")
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
