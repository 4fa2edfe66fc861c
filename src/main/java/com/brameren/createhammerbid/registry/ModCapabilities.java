package com.brameren.createhammerbid.registry;

import com.brameren.createhammerbid.blockentity.AuctionPackingStationBE;
import com.brameren.createhammerbid.blockentity.ContainmentChamberCoreBlockEntity;

import net.minecraft.core.Direction;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

/**
 * Exposes an item handler capability on the packing station and containment core block entities,
 * delegating to each entity's getExposedHandler.
 */
public final class ModCapabilities {
    public static void register(RegisterCapabilitiesEvent event) {
        // The side argument is ignored, so every face, and a null side, receive the same handler.
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                ModBlockEntities.AUCTION_PACKING_STATION.get(),
                (AuctionPackingStationBE be, Direction side) -> be.getExposedHandler());
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                ModBlockEntities.CONTAINMENT_CHAMBER_CORE.get(),
                (ContainmentChamberCoreBlockEntity be, Direction side) -> be.getExposedHandler());
    }

    private ModCapabilities() {
    }
}
