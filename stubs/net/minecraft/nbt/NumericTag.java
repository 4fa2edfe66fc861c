// Stand-in for Minecraft's NumericTag: only what this mod calls.
package net.minecraft.nbt;

/** An NBT number of any width; reads convert between widths. */
public interface NumericTag extends Tag {
    Number getAsNumber();
    default byte getAsByte() { return getAsNumber().byteValue(); }
    default short getAsShort() { return getAsNumber().shortValue(); }
    default int getAsInt() { return getAsNumber().intValue(); }
    default long getAsLong() { return getAsNumber().longValue(); }
    default float getAsFloat() { return getAsNumber().floatValue(); }
    default double getAsDouble() { return getAsNumber().doubleValue(); }
}
