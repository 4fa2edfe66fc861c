/*
 * Left or right side of a drapery, serialized as the lowercase constant name, "left" or "right".
 */
package com.brameren.createhammerbid.block;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

public enum DraperySide implements StringRepresentable {
    LEFT,
    RIGHT;

    @Override
    public String getSerializedName() {
        // Locale.ROOT keeps the lowercase name the same under every system locale.
        return name().toLowerCase(Locale.ROOT);
    }
}
