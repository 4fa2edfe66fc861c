/*
 * Creates the three menu types behind the auction screens under the "create_hammer_bid" namespace.
 * Each holder resolves to its MenuType once the deferred register is applied. Calling the empty
 * register() only forces this class to load, which runs these static initializers.
 */
package com.brameren.createhammerbid.registry;

import com.brameren.createhammerbid.menu.AuctionDisplayMenu;
import com.brameren.createhammerbid.menu.AuctioneerControlMenu;
import com.brameren.createhammerbid.menu.BidMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "create_hammer_bid");

    /**
     * IMenuTypeExtension.create gives the client factory the extra buffer the server sends, so
     * each constructor reference must take a window id, the player inventory and that buffer.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<AuctionDisplayMenu>> AUCTION_DISPLAY =
            MENUS.register("auction_display", () -> IMenuTypeExtension.create(AuctionDisplayMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<AuctioneerControlMenu>> AUCTIONEER_CONTROL =
            MENUS.register("auctioneer_control", () -> IMenuTypeExtension.create(AuctioneerControlMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<BidMenu>> BID =
            MENUS.register("bid", () -> IMenuTypeExtension.create(BidMenu::new));

    private ModMenus() {
    }

    public static void register() {
        // Field initialization performs registration.
    }
}
