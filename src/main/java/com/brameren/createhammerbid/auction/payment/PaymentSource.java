package com.brameren.createhammerbid.auction.payment;

import com.brameren.createhammerbid.auction.PriceSpec;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * Pluggable source of payment units for an auction bidder.
 *
 * <p>Implemented by {@link BoundVaultPaymentSource} and
 * {@link PlayerInventoryPaymentSource}.
 */
public interface PaymentSource {

    /** Live status of the source. */
    Status status();

    /** How many matching payment-unit items the source currently holds. */
    long countAvailable(PriceSpec spec);

    /**
     * Removes {@code spec.count()} matching items from the source and returns them
     * as item stacks. Returns an empty list if the source can't cover the spec.
     */
    List<ItemStack> extract(PriceSpec spec);

    /**
     * Inserts the given stacks back into the source. Returns any items that
     * could not fit.
     */
    List<ItemStack> insert(List<ItemStack> stacks);

    /**
     * Lets callers tell a source that may return once its chunk is loaded (OFFLINE) from one that
     * can no longer be used (BROKEN).
     */
    enum Status {
        /** The source can be queried and drained normally. */
        ONLINE,
        /** The source's level or chunk is not loaded. */
        OFFLINE,
        /** The source block is no longer usable as a payment source. */
        BROKEN
    }
}
