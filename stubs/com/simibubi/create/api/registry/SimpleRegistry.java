// Stand-in for Create's SimpleRegistry: only what this mod calls.
package com.simibubi.create.api.registry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.annotation.Nullable;

/** A map from keys (blocks, items, types) to what was registered for them. */
public class SimpleRegistry<K, V> {
    private final Map<K, V> entries = new ConcurrentHashMap<>();

    public static <K, V> SimpleRegistry<K, V> create() { return new SimpleRegistry<>(); }

    public void register(K key, V value) {
        if (entries.putIfAbsent(key, value) != null)
            throw new IllegalArgumentException("Already registered: " + key);
    }

    @Nullable
    public V get(K key) { return entries.get(key); }

    /** A registry keeping several values per key, in the order they were added. */
    public static class Multi<K, V> {
        private final Map<K, List<V>> entries = new ConcurrentHashMap<>();

        public static <K, V> Multi<K, V> create() { return new Multi<>(); }

        public void add(K key, V value) { entries.computeIfAbsent(key, k -> new ArrayList<>()).add(value); }

        public List<V> get(K key) { return List.copyOf(entries.getOrDefault(key, List.of())); }
    }
}
