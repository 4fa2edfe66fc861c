// Stand-in for Catnip's Pointing: only what this mod calls.
package net.createmod.catnip.math;

/** Which way an input hint points. */
public enum Pointing {
    UP, DOWN, LEFT, RIGHT
}
