// Stand-in for Ponder's PonderPalette: only what this mod calls.
package net.createmod.ponder.api;

/** Colours a scene text can be drawn in. */
public enum PonderPalette {
    RED, GREEN, BLUE, FAST
}
