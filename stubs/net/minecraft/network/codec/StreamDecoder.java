// Stand-in for Minecraft's StreamDecoder: only what this mod calls.
package net.minecraft.network.codec;

/** Reads a value from a buffer. */
@FunctionalInterface
public interface StreamDecoder<I, T> {
    T decode(I buf);
}
