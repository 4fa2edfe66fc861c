// Stand-in for Create's AllGuiTextures: only what this mod calls.
package com.simibubi.create.foundation.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/** Regions of Create's GUI texture sheets. */
public enum AllGuiTextures {
    PLAYER_INVENTORY("player_inventory", 0, 0, 176, 108);

    public final ResourceLocation location;
    public final int startX, startY, width, height;

    AllGuiTextures(String file, int startX, int startY, int width, int height) {
        this.location = ResourceLocation.fromNamespaceAndPath("create", "textures/gui/" + file + ".png");
        this.startX = startX;
        this.startY = startY;
        this.width = width;
        this.height = height;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }

    public void render(GuiGraphics graphics, int x, int y) { graphics.blit(location, x, y, startX, startY, width, height); }
}
