/*
 * Unit tests for the two window caches: SpatialCache's flooring of negative coordinates into
 * cells, its least-recently-used eviction, expiry, per-world invalidation and reset on configure,
 * and TimedLruCache's eviction and expiry.
 */
package com.talletro;

import static com.talletro.ServerTest.passMillis;
import static org.junit.jupiter.api.Assertions.*;

import com.eldato.hook.v2.cache.TimedLruCache;
import com.talletro.cache.SpatialCache;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class CacheTest {
    private final UUID world = UUID.randomUUID();
    private final UUID other = UUID.randomUUID();

    @Test
    void spatialCellsFloorBelowZeroAndTheLeastRecentlyUsedIsEvicted() {
        // Cell size 4. With the last two arguments at 0, the test expects no expiry and a cap of
        // exactly 128 entries: "low" plus cells 0 to 126 fill it, and the put of cell 127 must
        // evict one.
        SpatialCache<String> cache = new SpatialCache<>("test", 4, 0, 0);
        cache.put(world, -1, 0, 0, "low");
        // x -1 and -4 both floor to cell -1 (floor(-1/4) = floor(-4/4) = -1), and y and z 3 floor
        // to 0, while 0 lies in cell 0.
        assertEquals("low", cache.get(world, -4, 3, 3));
        assertNull(cache.get(world, 0, 0, 0));
        for (int cell = 0; cell < 127; cell++) {
            cache.put(world, cell * 4, 0, 0, "cell" + cell);
        }
        // Reading "low" makes cell 0 the least recently used entry, so cell 0, not "low", is
        // evicted next.
        cache.get(world, -1, 0, 0);
        cache.put(world, 127 * 4, 0, 0, "last");
        assertEquals("low", cache.get(world, -1, 0, 0));
        assertNull(cache.get(world, 0, 0, 0));
    }

    @Test
    void spatialEntriesExpireAndAreDroppedByInvalidateAndConfigure() {
        SpatialCache<String> cache = new SpatialCache<>("test", 4, 1, 0);
        cache.put(world, 0, 0, 0, "old");
        // passMillis waits more than the 1 ms lifetime, so the entry is stale.
        passMillis(1);
        assertNull(cache.get(world, 0, 0, 0));
        cache.configure(8, 0, 0);
        cache.put(world, 0, 0, 0, "kept");
        cache.put(other, 0, 0, 0, "gone");
        cache.invalidate(other);
        assertNull(cache.get(other, 0, 0, 0));
        assertEquals("kept", cache.get(world, 7, 7, 7));
        // Reconfiguring drops every entry, even with unchanged settings.
        cache.configure(8, 0, 0);
        assertNull(cache.get(world, 0, 0, 0));
    }

    @Test
    void timedEntriesExpireAndTheLeastRecentlyUsedIsEvicted() {
        // The test expects this cache to hold 16 entries; reading key 0 leaves key 1 as the
        // oldest, which the 17th put evicts.
        TimedLruCache<String> cache = new TimedLruCache<>(1, 60000, 0);
        for (int i = 0; i < 16; i++) {
            cache.put("world", i, 0, 0, "v" + i);
        }
        cache.get("world", 0, 0, 0);
        cache.put("world", 16, 0, 0, "v16");
        assertEquals("v0", cache.get("world", 0, 0, 0));
        assertNull(cache.get("world", 1, 0, 0));
        TimedLruCache<String> shortLived = new TimedLruCache<>(1, 1, 0);
        shortLived.put("world", 0, 0, 0, "old");
        passMillis(1);
        assertNull(shortLived.get("world", 0, 0, 0));
    }
}
