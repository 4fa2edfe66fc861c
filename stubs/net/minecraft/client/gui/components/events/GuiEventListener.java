// Stand-in for Minecraft's GuiEventListener: only what this mod calls.
package net.minecraft.client.gui.components.events;

/** Receives mouse and key input; each handler returns whether it used the input. */
public interface GuiEventListener {
    default boolean mouseClicked(double mouseX, double mouseY, int button) { return false; }

    default boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) { return false; }

    default boolean keyPressed(int keyCode, int scanCode, int modifiers) { return false; }

    default boolean isMouseOver(double mouseX, double mouseY) { return false; }

    default void setFocused(boolean focused) { }

    default boolean isFocused() { return false; }
}
