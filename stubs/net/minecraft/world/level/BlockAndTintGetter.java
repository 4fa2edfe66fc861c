// Stand-in for Minecraft's BlockAndTintGetter: only what this mod calls.
package net.minecraft.world.level;

/** A block reader that renderers use (colours are not stood in). */
public interface BlockAndTintGetter extends BlockGetter {
}
