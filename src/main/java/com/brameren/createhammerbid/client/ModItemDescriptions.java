/*
 * Registers a Create-styled tooltip for each listed item of this mod. Each item gets an
 * ItemDescription modifier in the standard Create palette, chained with its kinetic stats through
 * mapNull, so an item for which KineticStats.create yields null adds only the description.
 */
package com.brameren.createhammerbid.client;

import com.brameren.createhammerbid.registry.ModItems;
import com.simibubi.create.foundation.item.ItemDescription;
import com.simibubi.create.foundation.item.KineticStats;
import com.simibubi.create.foundation.item.TooltipModifier;

import java.util.List;

import net.createmod.catnip.lang.FontHelper;
import net.minecraft.world.item.Item;

public final class ModItemDescriptions {

    private ModItemDescriptions() {
    }

    /**
     * Must run after ModItems entries are registered, because each get() resolves an already
     * registered item.
     */
    public static void register() {
        List<Item> items = List.of(
                ModItems.AUCTION_DISPLAY_CASE.get(),
                ModItems.AUCTIONEER_LEDGER.get(),
                ModItems.BIDDER_PADDLE.get(),
                ModItems.VAULT_ACCOUNT_CARD.get(),
                ModItems.CONTAINMENT_CHAMBER_CORE.get(),
                ModItems.ANDESITE_SPECIMEN_CAPSULE.get(),
                ModItems.BRASS_SPECIMEN_CAPSULE.get(),
                ModItems.STURDY_SPECIMEN_CAPSULE.get(),
                ModItems.NETHERITE_SPECIMEN_CAPSULE.get()
        );
        for (Item item : items) {
            TooltipModifier.REGISTRY.register(
                    item,
                    new ItemDescription.Modifier(item, FontHelper.Palette.STANDARD_CREATE).andThen(TooltipModifier.mapNull(KineticStats.create(item))));
        }
    }
}
