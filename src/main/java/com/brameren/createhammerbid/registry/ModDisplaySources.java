/*
 * Registers one Create display source, auction_status, backed by AuctionStatusDisplaySource, so
 * display links can read from it.
 */
package com.brameren.createhammerbid.registry;

import com.brameren.createhammerbid.compat.AuctionStatusDisplaySource;
import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.api.registry.CreateRegistries;

import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModDisplaySources {
    public static final DeferredRegister<DisplaySource> DISPLAY_SOURCES =
            DeferredRegister.create(CreateRegistries.DISPLAY_SOURCE, "create_hammer_bid");

    public static final DeferredHolder<DisplaySource, AuctionStatusDisplaySource> AUCTION_STATUS =
            DISPLAY_SOURCES.register("auction_status", AuctionStatusDisplaySource::new);

    private ModDisplaySources() {
    }

    /**
     * Empty; calling it loads the class so AUCTION_STATUS is added to DISPLAY_SOURCES.
     */
    public static void register() {
    }
}
