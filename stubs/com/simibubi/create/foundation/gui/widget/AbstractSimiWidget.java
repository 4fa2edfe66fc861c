// Stand-in for Create's AbstractSimiWidget: only what this mod calls.
package com.simibubi.create.foundation.gui.widget;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/** A widget with tooltip lines and a click callback. */
public abstract class AbstractSimiWidget extends AbstractWidget {
    protected final List<Component> toolTip = new ArrayList<>();
    protected Runnable onClick = () -> {};

    protected AbstractSimiWidget(int x, int y, int width, int height) {
        super(x, y, width, height, Component.empty());
    }

    /** Runs the callback when the widget is clicked (while active and visible). */
    @SuppressWarnings("unchecked")
    public <T extends AbstractSimiWidget> T withCallback(Runnable callback) {
        this.onClick = callback;
        return (T) this;
    }

    public List<Component> getToolTip() { return toolTip; }

    @Override
    public void onClick(double mouseX, double mouseY) { onClick.run(); }
}
