// Stand-in for Create's IconButton: only what this mod calls.
package com.simibubi.create.foundation.gui.widget;

import com.simibubi.create.foundation.gui.AllIcons;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** An 18x18 button showing an icon; a click runs its callback. */
public class IconButton extends AbstractSimiWidget {
    protected AllIcons icon;

    public IconButton(int x, int y, AllIcons icon) {
        super(x, y, 18, 18);
        this.icon = icon;
    }

    public AllIcons getIcon() { return icon; }

    public void setIcon(AllIcons icon) { this.icon = icon; }

    public void setToolTip(Component text) {
        toolTip.clear();
        toolTip.add(text);
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        icon.render(graphics, getX() + 1, getY() + 1);
    }
}
