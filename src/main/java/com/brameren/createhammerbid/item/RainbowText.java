/*
 * Computes rainbow colours that cycle with wall-clock time and applies them per character to text.
 * phase gives the fraction of the current cycle, color shifts it by an offset and converts the hue
 * at fixed saturation and full brightness, and argb adds opaque alpha.
 */
package com.brameren.createhammerbid.item;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.util.Mth;

/** Time-cycling, per-character rainbow coloring for text. */
public final class RainbowText {

    /**
     * One full hue cycle takes 3.2 seconds.
     */
    private static final long CYCLE_MILLIS = 3_200L;
    private static final float HUE_PER_CHAR = 0.035F;

    private RainbowText() {
    }

    public static float phase() {
        // A remainder of 1600 ms gives a phase of 0.5.
        return (System.currentTimeMillis() % CYCLE_MILLIS) / (float) CYCLE_MILLIS;
    }

    public static int color(float offset) {
        // The hue wraps, so phase 0.9 plus offset 0.2 gives about 0.1.
        float hue = (phase() + offset) % 1.0F;
        return Mth.hsvToRgb(hue, 0.72F, 1.0F);
    }

    public static int argb(float offset) {
        return 0xff000000 | color(offset);
    }

    /** Recolors the component's text character by character, keeping its base style. */
    public static Component of(Component source) {
        // Only the root style is kept; the text of child components is flattened into one string.
        return of(source.getString(), source.getStyle());
    }

    public static Component of(String text, Style baseStyle) {
        MutableComponent result = Component.empty();
        for (int i = 0; i < text.length(); i++) {
            // Each character shifts the hue by 0.035, so about 29 characters span a full cycle.
            int color = color(i * HUE_PER_CHAR);
            result.append(Component.literal(String.valueOf(text.charAt(i)))
                    .withStyle(baseStyle.withColor(TextColor.fromRgb(color))));
        }
        return result;
    }
}
