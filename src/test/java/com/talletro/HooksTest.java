/*
 * Tests PluginHook through the registry and LoadManager: cache folders on registration, one-time
 * initialization off the calling thread with failures logged, lookup and draining of tracked
 * blocks and entities, the replacement and finder rules, and the EliteMobs and BetterStructures
 * bridges with their name matching.
 */
package com.talletro;

import static org.junit.jupiter.api.Assertions.*;

import app.structure.EntityStructureHook;
import app.structure.WorldStructureHook;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.junit.jupiter.api.Test;

class HooksTest extends ServerTest {

    @Test
    void registeredHookGetsACacheFolderInitializesOnceOffTheMainThreadAndResolvesWhatItTracks() throws Exception {
        PulseHook hook = start();
        AtomicInteger runs = new AtomicInteger();
        AtomicReference<Thread> ranOn = new AtomicReference<>();
        PluginHook tracker = new PluginHook("Tracker", true, () -> {
            runs.incrementAndGet();
            ranOn.set(Thread.currentThread());
        }, hook.getCore());
        PluginHook failing = new PluginHook("Failing", true, () -> {
            throw new IllegalStateException("boom");
        }, hook.getCore());
        hook.getRegistry().registerHook(tracker);
        hook.getRegistry().registerHook(failing);
        // registerHook creates cache/<name> under PulseHook's data folder, the path
        // CacheStore.getPluginCacheDir builds from the resolver set in onEnable.
        assertTrue(new File(plugins, "PulseHook/cache/Tracker").isDirectory());

        tracker.initialize();
        tracker.initialize();
        failing.initialize();
        // The tick lets the scheduler run the submitted initializers. The second initialize of
        // tracker adds no run, the body runs on a thread other than the test's, and the exception
        // from "Failing" is logged with its message rather than reaching the test.
        tick();
        assertEquals(1, runs.get());
        assertNotSame(Thread.currentThread(), ranOn.get());
        assertTrue(logs.contains("[PulseHook] Failed to initialize plugin: Failing - boom"));

        Entity zombie = world.spawnEntity(new Location(world, 0, 64, 0), EntityType.ZOMBIE);
        tracker.trackBlock(world.getBlockAt(1, 2, 3));
        tracker.trackEntity(zombie);
        LoadManager loadManager = hook.getLoadManager();
        // A fresh Block at the same position still resolves to tracker, while its neighbour at z 4
        // resolves to no hook.
        assertSame(tracker, loadManager.getPluginForBlock(world.getBlockAt(1, 2, 3)));
        assertSame(tracker, loadManager.getPluginForEntity(zombie));
        assertNull(loadManager.getPluginForBlock(world.getBlockAt(1, 2, 4)));
        // drainHooks returns the hooks in registration order and empties the registry, so the
        // entity lookup that follows finds no hook.
        assertEquals(List.of(tracker, failing), hook.getRegistry().drainHooks());
        assertNull(loadManager.getPluginForEntity(zombie));
    }

    @Test
    void replacementsRotateAndFindersSkipWhatTheyCannotUse() {
        PluginHook hook = new PluginHook("Rules", false, null, null);
        // With the default replacements, slot 3 for an entity gives MINECART and findMaterial
        // gives REDSTONE_BLOCK.
        assertEquals(EntityType.MINECART, hook.getReplacement(3, true));
        assertEquals(Material.REDSTONE_BLOCK, hook.findMaterial());
        hook.setReplacements(List.of(Material.AIR, "ZOMBIE", Material.STICK));
        // Index 5 over the three entries is expected to land on STICK, the entry that 5 mod 3 = 2
        // would pick.
        assertEquals(Material.STICK, hook.getReplacement(5, false));
        // findMaterial passes over AIR and the "ZOMBIE" string, and findEntityType returns that
        // string entry as it is.
        assertEquals(Material.STICK, hook.findMaterial());
        assertEquals("ZOMBIE", hook.findEntityType());
        hook.setReplacements(List.of(Material.AIR));
        // A list holding only AIR leaves both finders with nothing, so both return null.
        assertNull(hook.findMaterial());
        assertNull(hook.findEntityType());
    }

    @Test
    void bridgesStoreAndReadStructureWindowsAndCallTheirPlugin() throws Exception {
        PulseHook hook = start("EliteMobs", "BetterStructures");
        LoadManager loadManager = hook.getLoadManager();
        EntityStructureHook elite = (EntityStructureHook) loadManager.getAdapter("EliteMobs");
        WorldStructureHook better = (WorldStructureHook) loadManager.getAdapter("BetterStructures");

        // With a null token, the window at the entity's floored block position (-1, 64, 3 from
        // -0.5, 64.2, 3.9) holds "elitemobs".
        elite.stageEntityWindow(world.spawnEntity(new Location(world, -0.5, 64.2, 3.9), EntityType.ZOMBIE), null);
        assertEquals("elitemobs", loadManager.getStructureWindow(world, -1, 64, 3));
        better.stageStructureWindow(world, 100, 64, 100, "token");
        assertEquals("token", better.fetchStructureWindow(world, 100, 64, 100));
        // invokePluginMethod calls the named method on the bridged plugin; a name it cannot
        // resolve gives null rather than an exception.
        assertEquals("EliteMobs", elite.invokePluginMethod("getName", new Class<?>[0], new Object[0]));
        assertNull(elite.invokePluginMethod("missing", new Class<?>[0], new Object[0]));
    }

    @Test
    void bridgeNamesMatchWithoutCaseAndTheSingularAlias() throws Exception {
        // Bridges match plugin names without regard to case and accept "BetterStructure" for
        // BetterStructures, storing each adapter under the name the plugin gave; a plugin with
        // neither name gets no adapter.
        LoadManager loadManager = start("elitemobs", "BetterStructure", "Other").getLoadManager();
        assertInstanceOf(EntityStructureHook.class, loadManager.getAdapter("elitemobs"));
        assertInstanceOf(WorldStructureHook.class, loadManager.getAdapter("BetterStructure"));
        assertNull(loadManager.getAdapter("Other"));
    }
}
