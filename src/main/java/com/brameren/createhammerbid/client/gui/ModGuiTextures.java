package com.brameren.createhammerbid.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * Background textures of the mod's screens, in the style of Create's AllGuiTextures. Each sits
 * at the top-left of its own 256×256 sheet under textures/gui/.
 */
public enum ModGuiTextures {
    /** The console's ledger page; the player inventory is drawn 2 pixels below it. */
    AUCTIONEER_LEDGER("auctioneer_ledger", 232, 135),
    BIDDER_PADDLE("bidder_paddle", 232, 130),
    /** The display case panel with its single slot; the player inventory goes below it. */
    AUCTION_DISPLAY("auction_display", 176, 58);

    public final ResourceLocation location;
    public final int width;
    public final int height;

    ModGuiTextures(String name, int width, int height) {
        this.location = ResourceLocation.fromNamespaceAndPath("create_hammer_bid", "textures/gui/" + name + ".png");
        this.width = width;
        this.height = height;
    }

    public void render(GuiGraphics graphics, int x, int y) {
        graphics.blit(location, x, y, 0, 0, width, height);
    }
}
