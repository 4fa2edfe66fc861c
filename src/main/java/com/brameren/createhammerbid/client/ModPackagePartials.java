/*
 * Adds the auction package to Create's package partial-model maps under one shared key, so its
 * body model and its rigging are looked up the same way as Create's built-in packages.
 */
package com.brameren.createhammerbid.client;

import com.brameren.createhammerbid.item.AuctionPackageItem;
import com.simibubi.create.AllPartialModels;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.minecraft.resources.ResourceLocation;

/**
 * Registers the auction package and its rigging as partial models in Create's package model maps.
 */
public final class ModPackagePartials {

    private ModPackagePartials() {}

    public static void register() {
        ResourceLocation key = ResourceLocation.fromNamespaceAndPath("create_hammer_bid", "auction_package");
        AllPartialModels.PACKAGES.put(key, PartialModel.of(ResourceLocation.fromNamespaceAndPath("create_hammer_bid", "item/auction_package")));
        // The rigging model comes from the item's package style rather than from a fixed path.
        AllPartialModels.PACKAGE_RIGGING.put(key, PartialModel.of(AuctionPackageItem.STYLE.getRiggingModel()));
    }
}
