package com.brameren.createhammerbid.auction;

import com.mojang.serialization.Codec;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

/**
 * Lifecycle of a single auction.
 */
public enum AuctionState implements StringRepresentable {
    /** Display case empty, no item present. */
    EMPTY,
    /** Item placed but not yet published. */
    ITEM_LOADED,
    /** Published and accepting bids. */
    ACTIVE,
    /** Time has expired. */
    ENDED,
    /** The item was sold. */
    SOLD,
    /** The auction was cancelled. */
    CANCELLED,
    /** The item has been claimed. */
    CLAIMED;

    /**
     * Saved by lowercase name, e.g. "item_loaded". Renaming a constant breaks decoding of auctions
     * already saved under the old name.
     */
    public static final Codec<AuctionState> CODEC = StringRepresentable.fromEnum(AuctionState::values);

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
