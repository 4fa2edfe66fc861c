package com.brameren.createhammerbid.client;

import com.brameren.createhammerbid.item.data.SpecimenData;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Client-side LRU cache of dummy entities rebuilt from {@link SpecimenData}. A cached entity whose
 * level is not the given client level is discarded and recreated against that level.
 */
public final class SpecimenDummyCache {

    private static final int MAX_ENTRIES = 16;
    /**
     * Access order is on, so get moves an entry to the end and the eldest is the least recently
     * used one.
     */
    private static final LinkedHashMap<Integer, Entity> CACHE =
            new LinkedHashMap<>(MAX_ENTRIES, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Integer, Entity> eldest) {
            // Evicted dummies are discarded, not just dropped; a 17th distinct key removes the
            // least recently read entry.
            if (size() > MAX_ENTRIES) {
                eldest.getValue().discard();
                return true;
            }
            return false;
        }
    };

    private SpecimenDummyCache() {
    }

    @Nullable
    public static Entity get(SpecimenData data, Level clientLevel) {
        // Specimens with equal cacheKey share a single dummy entity.
        int key = data.cacheKey();
        Entity cached = CACHE.get(key);
        if (cached != null) {
            // An entity made for a different level is stale: it is removed and discarded, and a
            // new one is built.
            if (cached.level() == clientLevel) {
                return cached;
            }
            CACHE.remove(key);
            cached.discard();
        }
        Entity created = create(data, clientLevel);
        // Failed creations are not cached, so they are retried on every call.
        if (created != null) {
            CACHE.put(key, created);
        }
        return created;
    }

    @Nullable
    private static Entity create(SpecimenData data, Level clientLevel) {
        EntityType<?> type = data.type().orElse(null);
        if (type == null) {
            return null;
        }
        Entity entity = type.create(clientLevel);
        if (entity == null) {
            return null;
        }
        try {
            // Loading a copy leaves the stored entityData unchanged.
            entity.load(data.entityData().copy());
        } catch (Exception e) {
            // Loading the saved data failed; fall back to a fresh instance without it.
            entity.discard();
            // The fallback is a default instance; the custom name below is still applied to it.
            entity = type.create(clientLevel);
            if (entity == null) {
                return null;
            }
        }
        data.customName().ifPresent(entity::setCustomName);
        return entity;
    }

    /** Discards and drops all cached dummy entities. */
    public static void clear() {
        for (Entity entity : CACHE.values()) {
            entity.discard();
        }
        CACHE.clear();
    }
}
