// Stand-in for Minecraft's MappedRegistry: only what this mod calls.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A registry kept in two maps; a new one is listed in {@link BuiltInRegistries#REGISTRY} under its key. */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
        Registry<Registry<?>> root = BuiltInRegistries.REGISTRY;
        // Unlike Minecraft, whose MappedRegistry constructor does not touch the root registry,
        // this stub lists each new registry in BuiltInRegistries.REGISTRY. While that field is
        // still null, nothing is listed.
        if (root != null) root.registerValue(key.location(), this);
    }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }
    @Override public @Nullable T get(@Nullable ResourceLocation id) { return id == null ? null : byId.get(id); }
    @Override public @Nullable ResourceLocation getKey(T value) { return byValue.get(value); }
    @Override public Set<ResourceLocation> keySet() { return Collections.unmodifiableSet(byId.keySet()); }
    @Override public int size() { return byId.size(); }
    @Override public Iterator<T> iterator() { return Collections.unmodifiableCollection(byId.values()).iterator(); }

    @Override
    public <V extends T> V registerValue(ResourceLocation id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in registry " + key.location());
        if (byValue.containsKey(value)) throw new IllegalStateException("Value registered twice in " + key.location() + ": " + id);
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    @Override public String toString() { return "Registry[" + key.location() + "]"; }
}
