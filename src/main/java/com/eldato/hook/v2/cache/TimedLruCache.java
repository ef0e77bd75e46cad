/*
 * Caches one value per world name and integer x, y, z coordinates, dropping entries that are older
 * than a time limit or beyond a size limit. Expiry is checked only when get reads an entry, while
 * the size limit is applied after each put. Every method that touches the map is synchronized,
 * since get also reorders the access-ordered map.
 */
package com.eldato.hook.v2.cache;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * TTL + LRU tabanlı basit cache.
 */
public final class TimedLruCache<V> {

    private final int window;
    private final long ttlMs;
    private final int maxEntries;
    private final Map<CacheKey, CacheEntry<V>> entries;

    public TimedLruCache(int window, long ttlMs, int maxEntries) {
        this.window = Math.max(1, window);
        this.ttlMs = Math.max(1L, ttlMs);
        // Limits are clamped, so a configured maxEntries of 10 still allows 16 entries and a ttl
        // of 0 becomes 1 ms.
        this.maxEntries = Math.max(16, maxEntries);
        // access order, so the least recently used entry is dropped first
        this.entries = new LinkedHashMap<>(256, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<CacheKey, CacheEntry<V>> eldest) {
                return size() > TimedLruCache.this.maxEntries;
            }
        };
    }

    public int getWindow() {
        return window;
    }

    public long getTtlMs() {
        return ttlMs;
    }

    public int getMaxEntries() {
        return maxEntries;
    }

    public synchronized V get(String world, int cx, int cy, int cz) {
        final CacheKey key = new CacheKey(world, cx, cy, cz);
        final CacheEntry<V> entry = entries.get(key);
        if (entry == null) {
            return null;
        }
        // With a 1000 ms ttl, an entry stored at t=0 is still returned at t=1000 and removed at
        // t=1001. A stored null value looks the same as a miss.
        if (entry.isExpired(ttlMs)) {
            entries.remove(key);
            return null;
        }
        return entry.value;
    }

    public synchronized void put(String world, int cx, int cy, int cz, V value) {
        final CacheKey key = new CacheKey(world, cx, cy, cz);
        // Putting an existing key again replaces its entry and restarts its ttl.
        entries.put(key, new CacheEntry<>(value, System.currentTimeMillis()));
    }

    public synchronized void clear() {
        entries.clear();
    }

    private record CacheKey(String world, int x, int y, int z) {
        public CacheKey {
            Objects.requireNonNull(world, "world");
        }
    }

    private static final class CacheEntry<V> {
        final V value;
        final long timestamp;

        CacheEntry(V value, long timestamp) {
            this.value = value;
            this.timestamp = timestamp;
        }

        boolean isExpired(long ttlMs) {
            return System.currentTimeMillis() - timestamp > ttlMs;
        }
    }
}
