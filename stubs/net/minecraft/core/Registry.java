// Stand-in for Minecraft's Registry: only what this mod calls.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Values by id, in registration order. */
public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();
    @Nullable T get(ResourceLocation id);
    @Nullable ResourceLocation getKey(T value);
    Set<ResourceLocation> keySet();
    int size();
    /** Adds a value; an id can be used once. */
    <V extends T> V registerValue(ResourceLocation id, V value);

    default boolean containsKey(ResourceLocation id) { return get(id) != null; }
    default Optional<T> getOptional(@Nullable ResourceLocation id) { return id == null ? Optional.empty() : Optional.ofNullable(get(id)); }

    default Holder<T> wrapAsHolder(T value) {
        ResourceLocation id = getKey(value);
        return id == null ? Holder.direct(value) : new Holder.Reference<>(ResourceKey.create(key(), id), value);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) { return registry.registerValue(id, value); }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) {
        // Returns a new Reference each call; vanilla returns the Reference that the registry
        // itself keeps for the entry.
        return new Holder.Reference<>(ResourceKey.create(registry.key(), id), register(registry, id, value));
    }
}
