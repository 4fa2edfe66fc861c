// Stand-in for Create's ScrollInput: only what this mod calls.
package com.simibubi.create.foundation.gui.widget;

import java.util.function.Consumer;
import java.util.function.Function;
import javax.annotation.Nullable;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * A number chosen with the mouse wheel: one step per notch (shiftStep with shift held), kept in
 * [min, max) (max exclusive). A scroll calls the callback and writes the formatted value to the label.
 */
public class ScrollInput extends AbstractSimiWidget {
    protected int state, min = 0, max = 1, shiftStep = 5;
    protected Component title = Component.empty();
    @Nullable protected Consumer<Integer> onScroll;
    @Nullable protected Label displayLabel;
    protected Function<Integer, Component> formatter = i -> Component.literal(String.valueOf(i));

    public ScrollInput(int x, int y, int width, int height) { super(x, y, width, height); }

    public ScrollInput withRange(int min, int max) {
        this.min = min;
        this.max = max;
        return this;
    }

    public ScrollInput calling(Consumer<Integer> onScroll) {
        this.onScroll = onScroll;
        return this;
    }

    public ScrollInput format(Function<Integer, Component> formatter) {
        this.formatter = formatter;
        writeToLabel();
        return this;
    }

    public ScrollInput titled(Component title) {
        this.title = title;
        updateTooltip();
        return this;
    }

    public ScrollInput withShiftStep(int step) {
        this.shiftStep = step;
        return this;
    }

    public ScrollInput writingTo(Label label) {
        this.displayLabel = label;
        writeToLabel();
        return this;
    }

    public int getState() { return state; }

    /** Sets the value (kept in range) without calling the callback. */
    public ScrollInput setState(int state) {
        this.state = state;
        clampState();
        writeToLabel();
        updateTooltip();
        return this;
    }

    /** The value changed by the player: label, callback and tooltip follow it. */
    public void onChanged() {
        writeToLabel();
        if (onScroll != null) onScroll.accept(state);
        updateTooltip();
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (!isMouseOver(mouseX, mouseY) || scrollY == 0) return false;
        int prior = state;
        state += (int) Math.signum(scrollY) * (Screen.hasShiftDown() ? shiftStep : 1);
        clampState();
        if (prior != state) onChanged();
        return true;
    }

    protected void clampState() {
        if (state >= max) state = max - 1;
        if (state < min) state = min;
    }

    protected void writeToLabel() {
        if (displayLabel != null) displayLabel.text = formatter.apply(state);
    }

    protected void updateTooltip() {
        toolTip.clear();
        toolTip.add(title);
        toolTip.add(formatter.apply(state));
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}
}
