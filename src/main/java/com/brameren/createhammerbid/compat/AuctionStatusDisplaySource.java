/*
 * Builds the text lines that a Create display link shows for an auction display. It resolves the
 * display's controller and looks up that controller's auction through the server's AuctionManager.
 * For an active auction it gives the item name, the starting price or current bid, the bidder and
 * the remaining time, cut down to the target's row count. A missing or inactive auction gives a
 * short placeholder instead, and the text is pulled again every 20 ticks.
 */
package com.brameren.createhammerbid.compat;

import com.brameren.createhammerbid.auction.Auction;
import com.brameren.createhammerbid.auction.AuctionManager;
import com.brameren.createhammerbid.auction.AuctionState;
import com.brameren.createhammerbid.blockentity.AuctionDisplayBE;
import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;

/**
 * Create display source that renders the live auction status: item, current
 * bid, highest bidder and the remaining time.
 */
public class AuctionStatusDisplaySource extends DisplaySource {
    @Override
    public List<MutableComponent> provideText(DisplayLinkContext context, DisplayTargetStats stats) {
        // Only a server-side context whose source is an auction display produces text; anything
        // else yields the base class's EMPTY list.
        if (!(context.getSourceBlockEntity() instanceof AuctionDisplayBE be)
                || !(context.level() instanceof ServerLevel level)) {
            return EMPTY;
        }
        // The controller holds the auction id and the displayed item, so without one there is
        // nothing to show.
        AuctionDisplayBE controller = be.getControllerBE();
        if (controller == null) {
            return EMPTY;
        }

        AuctionManager manager = AuctionManager.get(level.getServer());
        Auction auction = manager.getAuction(controller.getAuctionId());
        // An unknown id or any state other than ACTIVE falls back to a placeholder: the
        // controller's item name plus a not-started line, or a single no-auction line when no item
        // is set.
        if (auction == null || auction.state != AuctionState.ACTIVE) {
            ItemStack itemStack = controller.getDisplayedItem();
            return itemStack.isEmpty()
                    ? List.of(translate("no_auction"))
                    : List.of(itemStack.getHoverName().copy(), translate("not_started"));
        }

        List<MutableComponent> text = new ArrayList<>();
        text.add(auction.displayItem.getHoverName().copy());
        // With no bids yet, the start price takes the place of the current bid and the bidder line
        // reads as no bids.
        if (auction.bidHistory.isEmpty()) {
            text.add(translate("start", auction.startPrice, auction.paymentItem.getHoverName()));
            text.add(translate("no_bids"));
        } else {
            text.add(translate("bid", auction.getCurrentBid(), auction.paymentItem.getHoverName()));
            text.add(translate("bidder", auction.getHighestBidderName()));
        }
        // Remaining ticks are measured against overworld game time and clamped at zero, so a past
        // end time shows 0:00; for example, 2500 ticks left is 125 seconds, shown as 2:05.
        long remaining = Math.max(0, auction.endGameTime - level.getServer().overworld().getGameTime());
        long seconds = remaining / 20;
        text.add(translate("time", String.format("%d:%02d", seconds / 60, seconds % 60)));

        // At least one row is always kept, even when the target reports zero rows, and a trimmed
        // list is copied out of the sublist view.
        int maxRows = Math.max(1, stats.maxRows());
        return text.size() <= maxRows ? text : new ArrayList<>(text.subList(0, maxRows));
    }

    @Override
    public int getPassiveRefreshTicks() {
        return 20;
    }

    @Override
    protected String getTranslationKey() {
        return "auction_status";
    }

    private static MutableComponent translate(String key, Object... args) {
        // Every key gets the same prefix, so "bid" becomes
        // display_source.create_hammer_bid.auction.bid.
        return Component.translatable("display_source.create_hammer_bid.auction." + key, args);
    }
}
