/*
 * Caches one value per cubic cell of block coordinates in each world, expiring entries by age and
 * evicting the least recently used entry past a size bound. All public methods synchronize on the
 * instance because the access-ordered map changes its order even on reads. configure clears the
 * store, since a new cell size would map the same coordinates to different keys.
 */
package com.talletro.cache;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class SpatialCache<V> {

    private final String name;

    private volatile int cellSize;
    private volatile long ttlMillis;
    private volatile int maxEntries;

    private final Map<CellKey, TimedValue<V>> store;

    public SpatialCache(String name, int cellSize, long ttlMillis, int maxEntries) {
        this.name = name;
        // Lower bounds: cell size at least 3, TTL not negative (0 disables expiry in get),
        // capacity at least 128.
        this.cellSize = Math.max(3, cellSize);
        this.ttlMillis = Math.max(0, ttlMillis);
        this.maxEntries = Math.max(128, maxEntries);

        // Access-ordered map that evicts the least recently used entry once full
        this.store = new LinkedHashMap<>(256, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<CellKey, TimedValue<V>> eldest) {
                // Checked after each insertion, so the map holds at most maxEntries entries once
                // put returns.
                return size() > SpatialCache.this.maxEntries;
            }
        };
    }

    private CellKey toKey(UUID worldId, int x, int y, int z) {
        int size = this.cellSize;
        int cx = floorDiv(x, size);
        int cy = floorDiv(y, size);
        int cz = floorDiv(z, size);
        return new CellKey(worldId, cx, cy, cz);
    }

    // Integer division rounding toward negative infinity
    private static int floorDiv(int value, int size) {
        // Example with size 16: x = -1 gives 0, the signs differ and 0*16 != -1, so the result is
        // -1; x = -16 gives -1 exactly and stays -1.
        int result = value / size;
        if ((value ^ size) < 0 && (result * size != value)) {
            result--;
        }
        return result;
    }

    public synchronized void configure(int cellSize, long ttlMillis, int maxEntries) {
        this.cellSize = Math.max(3, cellSize);
        this.ttlMillis = Math.max(0, ttlMillis);
        this.maxEntries = Math.max(128, maxEntries);
        this.store.clear();
    }

    public synchronized V get(UUID worldId, int x, int y, int z) {
        if (worldId == null) {
            return null;
        }

        CellKey key = toKey(worldId, x, y, z);
        TimedValue<V> timed = store.get(key);

        if (timed == null) {
            return null;
        }

        if (ttlMillis > 0) {
            long now = System.currentTimeMillis();
            // Age is counted from the put time; reads do not refresh the timestamp, so a
            // frequently read entry still expires.
            if (now - timed.timestamp > ttlMillis) {
                store.remove(key);
                return null;
            }
        }

        return timed.value;
    }

    public synchronized void put(UUID worldId, int x, int y, int z, V value) {
        if (worldId == null || value == null) {
            return;
        }

        CellKey key = toKey(worldId, x, y, z);
        long now = System.currentTimeMillis();
        // Any coordinates in the same cell share one entry, so this overwrites it and restarts its
        // age.
        store.put(key, new TimedValue<>(value, now));
    }

    public synchronized void invalidate(UUID worldId) {
        if (worldId == null) {
            return;
        }

        // Removing through the key set view drops the matching entries from the map.
        store.keySet().removeIf(k -> k.worldId.equals(worldId));
    }

    public synchronized void clear() {
        store.clear();
    }

    private static final class TimedValue<V> {
        final V value;
        final long timestamp;

        TimedValue(V value, long timestamp) {
            this.value = value;
            this.timestamp = timestamp;
        }
    }

    private record CellKey(UUID worldId, int cellX, int cellY, int cellZ) {
    }
}
