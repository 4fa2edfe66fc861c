// Stand-in for Minecraft's NbtAccounter: only what this mod calls.
package net.minecraft.nbt;

/** Size limit for reading NBT; the stand-in reads without a limit. */
public final class NbtAccounter {
    private NbtAccounter() {}

    public static NbtAccounter unlimitedHeap() { return new NbtAccounter(); }
}
