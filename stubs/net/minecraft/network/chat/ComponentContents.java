// Stand-in for Minecraft's ComponentContents: only what this mod calls.
package net.minecraft.network.chat;

/** The own text of a component (without its siblings). */
public interface ComponentContents {
    /** The text this content shows, with translations resolved. */
    String resolve();
}
