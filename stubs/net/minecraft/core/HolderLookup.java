// Stand-in for Minecraft's HolderLookup: only what this mod calls.
package net.minecraft.core;

import com.mojang.serialization.DynamicOps;
import net.minecraft.resources.RegistryOps;

public interface HolderLookup<T> {
    /** Handed to saving and loading code; every registry of the stand-in is in BuiltInRegistries. */
    interface Provider {
        /** The given format carrying these registries (for codecs that need them). */
        default <V> RegistryOps<V> createSerializationContext(DynamicOps<V> ops) { return RegistryOps.create(ops, this); }
    }
}
