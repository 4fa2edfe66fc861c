/*
 * Registers eleven advancement criterion triggers for auctions, drapery and specimen capture, so
 * that other code can fire them and advancement files can match them. Nine use
 * SimpleAuctionTrigger and two, for selling and winning, use AuctionValueTrigger. The holders
 * resolve to live trigger instances only after the deferred register has been applied. Calling the
 * empty register() loads this class, which runs every TRIGGERS.register call below.
 */
package com.brameren.createhammerbid.registry;

import com.brameren.createhammerbid.advancement.AuctionValueTrigger;
import com.brameren.createhammerbid.advancement.SimpleAuctionTrigger;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModTriggers {
    /**
     * Each name passed to register becomes the id "create_hammer_bid:<name>", which is the form
     * advancement criteria use to refer to it.
     */
    public static final DeferredRegister<CriterionTrigger<?>> TRIGGERS =
            DeferredRegister.create(Registries.TRIGGER_TYPE, "create_hammer_bid");

    /**
     * Each constructor reference makes its own instance, so triggers that share
     * SimpleAuctionTrigger still count as separate criteria under separate ids.
     */
    public static final DeferredHolder<CriterionTrigger<?>, SimpleAuctionTrigger> STARTED_AUCTION =
            TRIGGERS.register("started_auction", SimpleAuctionTrigger::new);
    public static final DeferredHolder<CriterionTrigger<?>, SimpleAuctionTrigger> PLACED_BID =
            TRIGGERS.register("placed_bid", SimpleAuctionTrigger::new);
    public static final DeferredHolder<CriterionTrigger<?>, SimpleAuctionTrigger> OUTBID =
            TRIGGERS.register("outbid", SimpleAuctionTrigger::new);
    /**
     * SOLD_ITEM and WON_AUCTION are the only AuctionValueTrigger entries; every other entry here
     * uses SimpleAuctionTrigger.
     */
    public static final DeferredHolder<CriterionTrigger<?>, AuctionValueTrigger> SOLD_ITEM =
            TRIGGERS.register("sold_item", AuctionValueTrigger::new);
    public static final DeferredHolder<CriterionTrigger<?>, AuctionValueTrigger> WON_AUCTION =
            TRIGGERS.register("won_auction", AuctionValueTrigger::new);
    public static final DeferredHolder<CriterionTrigger<?>, SimpleAuctionTrigger> PLACED_DRAPERY =
            TRIGGERS.register("placed_drapery", SimpleAuctionTrigger::new);
    public static final DeferredHolder<CriterionTrigger<?>, SimpleAuctionTrigger> DYED_DRAPERY =
            TRIGGERS.register("dyed_drapery", SimpleAuctionTrigger::new);
    public static final DeferredHolder<CriterionTrigger<?>, SimpleAuctionTrigger> CAPTURED_SPECIMEN =
            TRIGGERS.register("captured_specimen", SimpleAuctionTrigger::new);
    public static final DeferredHolder<CriterionTrigger<?>, SimpleAuctionTrigger> RELEASED_SPECIMEN =
            TRIGGERS.register("released_specimen", SimpleAuctionTrigger::new);
    public static final DeferredHolder<CriterionTrigger<?>, SimpleAuctionTrigger> OVERCOMPRESSED_SPECIMEN =
            TRIGGERS.register("overcompressed_specimen", SimpleAuctionTrigger::new);
    public static final DeferredHolder<CriterionTrigger<?>, SimpleAuctionTrigger> CAPTURED_BOSS =
            TRIGGERS.register("captured_boss", SimpleAuctionTrigger::new);

    private ModTriggers() {
    }

    /**
     * Calling this before any holder is read makes sure the class has loaded and every trigger has
     * been queued on TRIGGERS.
     */
    public static void register() {
        // Field initialization performs registration.
    }
}
