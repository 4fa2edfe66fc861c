package com.brameren.createhammerbid.auction;

import java.util.Locale;

/**
 * All the reasons a bid placement can be rejected (or successful).
 */
public enum BidResult {
    /** Bid was accepted and is now the highest bid. */
    SUCCESS,
    /** The auction is not in a biddable state. */
    NOT_ACTIVE,
    /** The auction's end time has passed. */
    ENDED,
    /** The auction's seller attempted to bid on their own listing. */
    SELLER_CANNOT_BID,
    /** Bid amount is below the starting price or below {@code currentBid + minIncrement}. */
    TOO_LOW,
    /** The bidder could not cover the bid using the payment source. */
    INSUFFICIENT_FUNDS,
    /** The bidder has no usable vault card. */
    NO_CARD,
    /** The bidder's vault is not loaded. */
    VAULT_OFFLINE,
    /** The bidder's vault is missing or exposes no item handler. */
    VAULT_BROKEN;

    /** Translation key for the on-screen message. */
    public String translationKey() {
        // For example, TOO_LOW gives "message.create_hammer_bid.bid.too_low". Renaming a constant
        // changes its key, and the language files must change to match.
        return "message.create_hammer_bid.bid." + name().toLowerCase(Locale.ROOT);
    }
}
