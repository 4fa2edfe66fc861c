// Stand-in for Minecraft's TextColor: only what this mod calls.
package net.minecraft.network.chat;

import com.mojang.serialization.DataResult;
import net.minecraft.ChatFormatting;

/** An RGB text colour; serialized as a legacy colour name when it is one, else "#RRGGBB". */
public record TextColor(int value) {
    public static TextColor fromRgb(int rgb) { return new TextColor(rgb & 0xFFFFFF); }

    public static TextColor fromLegacyFormat(ChatFormatting f) {
        if (!f.isColor()) throw new IllegalArgumentException(f + " is not a colour");
        return fromRgb(f.getColor());
    }

    public int getValue() { return value; }

    public String serialize() {
        for (ChatFormatting f : ChatFormatting.values()) if (f.isColor() && f.getColor() == value) return f.getName();
        return String.format("#%06X", value);
    }

    public static DataResult<TextColor> parseColor(String s) {
        if (s.startsWith("#")) {
            try { return DataResult.success(fromRgb(Integer.parseInt(s.substring(1), 16))); }
            catch (NumberFormatException e) { return DataResult.error(() -> "Invalid color value: " + s); }
        }
        ChatFormatting f = ChatFormatting.getByName(s);
        return f != null && f.isColor() ? DataResult.success(fromLegacyFormat(f)) : DataResult.error(() -> "Invalid color name: " + s);
    }
}
