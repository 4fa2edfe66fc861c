// Stand-in for Minecraft's NbtUtils: only what this mod calls.
package net.minecraft.nbt;

import java.util.Optional;
import net.minecraft.core.BlockPos;

/** Block positions as int-array tags [x, y, z]. */
public final class NbtUtils {
    private NbtUtils() {}

    public static Tag writeBlockPos(BlockPos pos) { return new IntArrayTag(new int[] {pos.getX(), pos.getY(), pos.getZ()}); }

    public static Optional<BlockPos> readBlockPos(CompoundTag tag, String key) {
        int[] a = tag.getIntArray(key);
        return a.length == 3 ? Optional.of(new BlockPos(a[0], a[1], a[2])) : Optional.empty();
    }
}
