// Stand-in for Minecraft's Font: only what this mod calls.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** A fixed-pitch font: every character is 6 pixels wide, lines are 9 high. */
public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        return text.codePointCount(0, text.length()) * 6;
    }

    public int width(Component text) {
        return width(text.getString());
    }
}
