// Stand-in for Minecraft's StreamMemberEncoder: only what this mod calls.
package net.minecraft.network.codec;

/** A value that writes itself to a buffer. */
@FunctionalInterface
public interface StreamMemberEncoder<O, T> {
    void encode(T value, O buf);
}
