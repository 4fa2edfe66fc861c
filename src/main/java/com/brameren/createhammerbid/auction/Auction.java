package com.brameren.createhammerbid.auction;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.world.item.ItemStack;

/**
 * Plain data object for a single auction.
 *
 * <p>This class just holds state and provides simple accessors.
 */
public class Auction {

    /** Maximum number of recent bids kept in-record. Older bids are dropped from history. */
    public static final int MAX_BID_HISTORY = 16;

    public final UUID auctionId;
    public GlobalPos displayCasePos;
    public final UUID sellerUuid;
    public final String sellerName;
    public ItemStack displayItem;
    public final ItemStack paymentItem;
    public final long startPrice;
    public final long minIncrement;
    @Nullable public UUID currentReservationId;
    public Optional<GlobalPos> sellerReceivingVault;
    public final long startGameTime;
    public final long endGameTime;
    public AuctionState state;
    public boolean displayCleared;
    public int nextPaddleNumber;
    /** Bid history; last element is the current leader. Capped at {@link #MAX_BID_HISTORY}. */
    public final List<Bid> bidHistory;

    /**
     * This group holds 16 fields, the most a single RecordCodecBuilder group accepts, so another
     * field needs nesting or a second codec. display_item uses the optional codec so an empty case
     * can be saved. payment_item uses the strict codec, which rejects an empty stack.
     */
    public static final Codec<Auction> CODEC = RecordCodecBuilder.create(instance -> instance
            .group(
                    UUIDUtil.CODEC.fieldOf("id").forGetter(a -> a.auctionId),
                    GlobalPos.CODEC.fieldOf("display_pos").forGetter(a -> a.displayCasePos),
                    UUIDUtil.CODEC.fieldOf("seller").forGetter(a -> a.sellerUuid),
                    Codec.STRING.fieldOf("seller_name").forGetter(a -> a.sellerName),
                    ItemStack.OPTIONAL_CODEC.fieldOf("display_item").forGetter(a -> a.displayItem),
                    ItemStack.CODEC.fieldOf("payment_item").forGetter(a -> a.paymentItem),
                    Codec.LONG.fieldOf("start_price").forGetter(a -> a.startPrice),
                    Codec.LONG.fieldOf("min_increment").forGetter(a -> a.minIncrement),
                    UUIDUtil.CODEC.optionalFieldOf("reservation")
                            .forGetter(a -> Optional.ofNullable(a.currentReservationId)),
                    GlobalPos.CODEC.optionalFieldOf("receiving_vault")
                            .forGetter(a -> a.sellerReceivingVault),
                    Codec.LONG.fieldOf("start_time").forGetter(a -> a.startGameTime),
                    Codec.LONG.fieldOf("end_time").forGetter(a -> a.endGameTime),
                    AuctionState.CODEC.fieldOf("state").forGetter(a -> a.state),
                    Codec.BOOL.optionalFieldOf("display_cleared", false)
                            .forGetter(a -> a.displayCleared),
                    Codec.INT.optionalFieldOf("next_paddle_number", 1)
                            .forGetter(a -> a.nextPaddleNumber),
                    Bid.CODEC.listOf().fieldOf("bids").forGetter(a -> a.bidHistory)
            )
            .apply(instance, Auction::new));

    public Auction(
            UUID auctionId, GlobalPos displayCasePos, UUID sellerUuid, String sellerName,
            ItemStack displayItem, ItemStack paymentItem, long startPrice, long minIncrement,
            Optional<UUID> currentReservationId,
            Optional<GlobalPos> sellerReceivingVault,
            long startGameTime, long endGameTime, AuctionState state,
            boolean displayCleared, int nextPaddleNumber, List<Bid> bidHistory
    ) {
        this.auctionId = auctionId;
        this.displayCasePos = displayCasePos;
        this.sellerUuid = sellerUuid;
        this.sellerName = sellerName;
        this.displayItem = displayItem;
        this.paymentItem = paymentItem;
        this.startPrice = startPrice;
        this.minIncrement = minIncrement;
        // The codec stores the reservation as an optional field. It is unwrapped here so that the
        // absence of a reservation is null on the object.
        this.currentReservationId = currentReservationId.orElse(null);
        this.sellerReceivingVault = sellerReceivingVault;
        this.startGameTime = startGameTime;
        this.endGameTime = endGameTime;
        this.state = state;
        this.displayCleared = displayCleared;
        // Clamped so paddle numbers start at 1, even if saved data holds 0 or a negative number.
        this.nextPaddleNumber = Math.max(1, nextPaddleNumber);
        // Copied into an ArrayList because the decoded list may be immutable, while pushBid adds
        // to and removes from this one.
        this.bidHistory = new ArrayList<>(bidHistory);
    }

    /** Issues the next paddle number and returns it. */
    public int issuePaddleNumber() {
        // Post-increment returns the current number and then advances it. A fresh auction issues
        // 1, then 2, then 3.
        return nextPaddleNumber++;
    }

    /** Returns the current leading bid amount, or 0 when no bids have been placed. */
    public long getCurrentBid() {
        return bidHistory.isEmpty() ? 0L : bidHistory.get(bidHistory.size() - 1).amount();
    }

    /** Returns the player at the top of the bid history, or {@code null} if no bids yet. */
    @Nullable
    public UUID getHighestBidder() {
        return bidHistory.isEmpty() ? null : bidHistory.get(bidHistory.size() - 1).bidder();
    }

    /** Returns the leading bidder's display name, or empty string if no bids yet. */
    public String getHighestBidderName() {
        return bidHistory.isEmpty() ? "" : bidHistory.get(bidHistory.size() - 1).bidderName();
    }

    /** The smallest bid amount that would currently be accepted. */
    public long nextMinBid() {
        // The first bid must reach startPrice. Each later bid must reach the leader plus
        // minIncrement: with start 100 and increment 10, after a bid of 150 the minimum is 160.
        if (bidHistory.isEmpty()) return startPrice;
        return getCurrentBid() + minIncrement;
    }

    /** Appends a bid to the history, dropping the oldest entries when over the cap. */
    public void pushBid(Bid bid) {
        // The new bid is appended, so the leader is always the last element. Trimming from index 0
        // drops only the oldest entries: a 17th bid evicts the first.
        bidHistory.add(bid);
        while (bidHistory.size() > MAX_BID_HISTORY) {
            bidHistory.remove(0);
        }
    }
}
