package com.brameren.createhammerbid.client.gui;

import com.brameren.createhammerbid.blockentity.AuctionDisplayBE;
import com.brameren.createhammerbid.menu.AuctionDisplayMenu;
import com.simibubi.create.foundation.gui.AllGuiTextures;
import com.simibubi.create.foundation.gui.menu.AbstractSimiContainerScreen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * The display case screen: the case's display slot above the player inventory. The lines under
 * the slot name the case's owner and, while the case would refuse an item, the reason.
 */
public class AuctionDisplayScreen extends AbstractSimiContainerScreen<AuctionDisplayMenu> {

    public AuctionDisplayScreen(AuctionDisplayMenu container, Inventory inv, Component title) {
        super(container, inv, title);
    }

    @Override
    protected void init() {
        setWindowSize(ModGuiTextures.AUCTION_DISPLAY.width,
                ModGuiTextures.AUCTION_DISPLAY.height + 2 + AllGuiTextures.PLAYER_INVENTORY.getHeight());
        super.init();
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTicks, int mouseX, int mouseY) {
        int x = getGuiLeft();
        int y = getGuiTop();

        ModGuiTextures.AUCTION_DISPLAY.render(graphics, x, y);
        // The inventory texture's first slot sits 8 right and 18 down from its corner, which is
        // where the menu put the player slots.
        renderPlayerInventory(graphics, x + AuctionDisplayMenu.PLAYER_SLOTS_X - 8,
                y + AuctionDisplayMenu.PLAYER_SLOTS_Y - 18);

        graphics.drawString(font, title,
            x + ModGuiTextures.AUCTION_DISPLAY.width / 2 - font.width(title) / 2,
            y + 6, AuctioneerControlScreen.TITLE_COLOR, false);

        AuctionDisplayBE display = menu.contentHolder;
        if (display == null) return;
        Component status = null;
        // An empty case explains why it refuses items; a filled one names its owner.
        if (display.getDisplayedItem().isEmpty()) {
            if (!display.hasPackingStation()) {
                status = Component.translatable("message.create_hammer_bid.config.no_station");
            } else if (display.isStationLocked()) {
                status = Component.translatable("message.create_hammer_bid.config.station_locked");
            }
        } else if (!display.getOwnerName().isEmpty()) {
            status = Component.translatable("tooltip.create_hammer_bid.owner", display.getOwnerName());
        }
        if (status != null) {
            graphics.drawString(font, status,
                x + ModGuiTextures.AUCTION_DISPLAY.width / 2 - font.width(status) / 2,
                y + 47, AuctioneerControlScreen.ROW_COLOR, false);
        }
    }
}
