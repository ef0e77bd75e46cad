/*
 * End-to-end tests of PulseHookAPI and SchedulerCompat. Without a registered runtime, stage calls
 * act on the main thread at the next tick, or are dropped for structure and mod work. With a
 * runtime, each call becomes a RuntimeTask held in priority order and the world is left untouched.
 * The last test checks repeating and location tasks.
 */
package com.talletro;

import static org.junit.jupiter.api.Assertions.*;

import app.scheduler.SchedulerCompat;
import app.structure.EntityStructureHook;
import com.pulseruntime.runtime.RuntimeRegistry;
import com.pulseruntime.runtime.RuntimeScheduler;
import com.pulseruntime.runtime.RuntimeTask;
import com.talletro.api.PulseHookAPI;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.TNTPrimed;
import org.junit.jupiter.api.Test;

class PulseHookTest extends ServerTest {

    @Test
    void startWritesConfigStartsHookV2AndInstallsBridge() throws Exception {
        PulseHook hook = start("EliteMobs");
        // The tick lets the deferred hook-v2 attach run, which logs the integration count.
        tick();
        assertTrue(new File(plugins, "PulseHook/config.yml").isFile());
        assertNotNull(hook.getHookContext());
        assertInstanceOf(EntityStructureHook.class, hook.getLoadManager().getAdapter("EliteMobs"));
        assertTrue(logs.contains("[HookV2] Integrations attached: 1"));
    }

    @Test
    void stagePhysicsPlacesAndBreaksOnTheMainThreadOrStagesOnTheRuntime() throws Exception {
        start();
        PulseHookAPI.stagePhysics(world, 1, 64, 2, Material.STONE, true, false, "test", 1);
        // Nothing changes before the tick, because the placement waits for the main thread.
        assertEquals(Material.AIR, world.getBlockAt(1, 64, 2).getType());
        tick();
        assertEquals(Material.STONE, world.getBlockAt(1, 64, 2).getType());
        // Passing false for place clears the block back to AIR.
        PulseHookAPI.stagePhysics(world, 1, 64, 2, Material.STONE, false, false, "test", 1);
        tick();
        assertEquals(Material.AIR, world.getBlockAt(1, 64, 2).getType());

        RuntimeScheduler runtime = new RuntimeScheduler();
        // Once a runtime is registered, physics is staged on it instead of applied, so the block
        // stays AIR after the tick. RuntimeRegistry is static, so ServerTest.stop unregisters it.
        RuntimeRegistry.register(runtime);
        PulseHookAPI.stagePhysics(world, 3, 64, 3, Material.DIRT, true, true, "owner", 7);
        tick();
        assertEquals(Material.AIR, world.getBlockAt(3, 64, 3).getType());
        assertEquals(List.of(new RuntimeTask("physics", "owner", 7, List.of(world, 3, 64, 3, Material.DIRT, true, true))),
                runtime.staged());
    }

    @Test
    void stageTntRespawnsALiveTntAndStageEntityRemovesTheEntity() throws Exception {
        start();
        TNTPrimed tnt = world.spawn(new Location(world, 4.5, 64, -2.5), TNTPrimed.class);
        TNTPrimed dead = world.spawn(new Location(world, 9, 64, 9), TNTPrimed.class);
        // The dead TNT is removed before staging, so only the live one should come back.
        dead.remove();
        Entity zombie = world.spawnEntity(new Location(world, 0, 64, 0), EntityType.ZOMBIE);
        PulseHookAPI.stageTNT(tnt, "test", 1);
        PulseHookAPI.stageTNT(dead, "test", 1);
        PulseHookAPI.stageEntity(zombie, "test", 1);
        tick();

        assertTrue(tnt.isDead());
        assertTrue(zombie.isDead());
        List<Entity> left = world.getEntities();
        // The staged TNT was removed and a new TNTPrimed spawned at its x 4.5 and z -2.5. The dead
        // one was not respawned, and the zombie was removed with no replacement, leaving exactly
        // one entity.
        assertEquals(1, left.size());
        assertInstanceOf(TNTPrimed.class, left.get(0));
        assertEquals(4.5, left.get(0).getLocation().getX());
        assertEquals(-2.5, left.get(0).getLocation().getZ());
    }

    @Test
    void runtimeTakesStagedWorkInPriorityOrderAndWithoutItStructureAndModAreDropped() throws Exception {
        start();
        // Staged while no runtime is registered, this structure and mod work is dropped: neither
        // shows up in the list checked below.
        PulseHookAPI.stageStructure("world", 1, 2, "early", 9);
        PulseHookAPI.stageMod("mod", "action", Map.of(), "early", 9);
        RuntimeScheduler runtime = new RuntimeScheduler();
        RuntimeRegistry.register(runtime);
        assertTrue(PulseHookAPI.isRuntimeAvailable());

        TNTPrimed tnt = world.spawn(new Location(world, 0, 64, 0), TNTPrimed.class);
        Entity zombie = world.spawnEntity(new Location(world, 0, 64, 0), EntityType.ZOMBIE);
        PulseHookAPI.stageStructure("world", 16, 32, "low", 1);
        PulseHookAPI.stageMod("mod", "action", Map.of("key", 1), "high", 5);
        PulseHookAPI.stageTNT(tnt, "mid", 3);
        PulseHookAPI.stageEntity(zombie, "mid", 3);
        tick();

        // Priorities 1, 5, 3, 3 come out as 5, 3, 3, 1. RuntimeScheduler.stage inserts after every
        // task of equal or higher priority, so the two priority-3 tasks keep the order they were
        // staged in.
        assertEquals(List.of(
                new RuntimeTask("mod", "high", 5, List.of("mod", "action", Map.of("key", 1))),
                new RuntimeTask("tnt", "mid", 3, List.of(tnt)),
                new RuntimeTask("entity", "mid", 3, List.of(zombie)),
                new RuntimeTask("structure", "low", 1, List.of("world", 16, 32))), runtime.staged());
        // Because they were handed to the runtime, the TNT and zombie are not removed on the main
        // thread.
        assertFalse(tnt.isDead());
        assertFalse(zombie.isDead());
    }

    @Test
    void schedulerRepeatsEachPeriodAndRunsALocationWithoutAWorld() throws Exception {
        PulseHook hook = start();
        AtomicInteger repeats = new AtomicInteger();
        AtomicInteger located = new AtomicInteger();
        // With 1 and 2, the counts after ticks one, two and three are 1, 1, 2: a first run at the
        // first tick, then one every second tick.
        SchedulerCompat.runRepeating(hook, repeats::incrementAndGet, 1, 2);
        // A location with no world still runs its task at the next tick.
        SchedulerCompat.runAtLocation(hook, new Location(null, -1, 64, -1), located::incrementAndGet);
        tick();
        assertEquals(1, repeats.get());
        assertEquals(1, located.get());
        tick();
        assertEquals(1, repeats.get());
        tick();
        assertEquals(2, repeats.get());
    }
}
