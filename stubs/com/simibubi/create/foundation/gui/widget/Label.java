// Stand-in for Create's Label: only what this mod calls.
package com.simibubi.create.foundation.gui.widget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A line of text; a ScrollInput writing to it sets {@link #text}. Takes no clicks. */
public class Label extends AbstractSimiWidget {
    public Component text;
    public int color = 0xFFFFFF;
    public boolean hasShadow;

    public Label(int x, int y, Component text) {
        super(x, y, 0, 9);
        this.text = text;
    }

    public Label colored(int color) {
        this.color = color;
        return this;
    }

    public Label withShadow() {
        hasShadow = true;
        return this;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (text != null) graphics.drawString(Minecraft.getInstance().font, text, getX(), getY(), color, hasShadow);
    }
}
