// Stand-in for Create's AllIcons: only what this mod calls.
package com.simibubi.create.foundation.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/** A 16x16 icon on Create's icon sheet. */
public class AllIcons {
    public static final ResourceLocation ICON_ATLAS = ResourceLocation.fromNamespaceAndPath("create", "textures/gui/icons.png");
    public static final AllIcons I_ADD = new AllIcons("add", 0, 0), I_TRASH = new AllIcons("trash", 1, 0),
            I_CONFIRM = new AllIcons("confirm", 0, 1), I_PRIORITY_HIGH = new AllIcons("priority_high", 3, 5),
            I_PRIORITY_VERY_HIGH = new AllIcons("priority_very_high", 4, 5), I_TOOLBOX = new AllIcons("toolbox", 5, 11),
            I_FILL = new AllIcons("fill", 2, 2), I_PLAY = new AllIcons("play", 0, 3), I_STOP = new AllIcons("stop", 2, 3);

    public final String name;
    public final int iconX, iconY;

    public AllIcons(String name, int column, int row) {
        this.name = name;
        this.iconX = column * 16;
        this.iconY = row * 16;
    }

    public void render(GuiGraphics graphics, int x, int y) { graphics.blit(ICON_ATLAS, x, y, iconX, iconY, 16, 16); }

    @Override
    public String toString() { return "AllIcons." + name; }
}
