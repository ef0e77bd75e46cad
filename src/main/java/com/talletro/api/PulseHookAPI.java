/*
 * Routes block, TNT, entity, structure and mod work either to the scheduler held by
 * RuntimeRegistry or, for the first three kinds, to the EldaToCore stored by init. Each stage
 * method rejects null references first and then checks RuntimeRegistry.isAvailable() on every
 * call, so the route can change between calls. The core path only takes effect after init has run.
 * Structure and mod requests have no core path and are dropped when no runtime is registered.
 */
package com.talletro.api;

import com.pulseruntime.runtime.RuntimeRegistry;
import com.pulseruntime.runtime.factory.RuntimeTaskFactory;
import com.eldato.EldaToCore;

import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.TNTPrimed;

/**
 * Static entry point that hands staged work to the runtime scheduler when one is registered, and
 * otherwise to the EldaToCore passed to init. With neither, calls after the null checks do
 * nothing.
 */
public final class PulseHookAPI {

    /**
     * Stays null until init runs; volatile so staging calls on other threads see the value that
     * init stored.
     */
    private static volatile EldaToCore core;

    private PulseHookAPI() {
    }

    public static void init(EldaToCore threadCore) {
        // Fails fast with a "core" message on null; a later call replaces the earlier core.
        core = Objects.requireNonNull(threadCore, "core");
    }

    public static boolean isRuntimeAvailable() {
        return RuntimeRegistry.isAvailable();
    }

    public static void stagePhysics(World world,
                                    int x,
                                    int y,
                                    int z,
                                    Material material,
                                    boolean place,
                                    boolean force,
                                    String owner,
                                    int priority) {
        Objects.requireNonNull(world, "world");
        Objects.requireNonNull(material, "block");
        Objects.requireNonNull(owner, "owner");

        // The runtime is checked first, so once it is registered the core is never used for this
        // request.
        if (RuntimeRegistry.isAvailable()) {
            RuntimeRegistry.scheduler().stage(RuntimeTaskFactory.physicsTask(
                    world,
                    x,
                    y,
                    z,
                    material,
                    place,
                    force,
                    owner,
                    priority
            ));
            return;
        }

        // The volatile field is read once into a local so the null check and the lambda use the
        // same instance even if init runs again meanwhile.
        EldaToCore threadCore = core;
        if (threadCore != null) {
            // The physics call is wrapped in a task handed to submitMainTask rather than called
            // directly; owner and priority are not passed to the core.
            threadCore.submitMainTask(() ->
                    threadCore.submitPhysics(world, x, y, z, material, place, force)
            );
        }
    }

    public static void stageTNT(TNTPrimed tnt, String owner, int priority) {
        Objects.requireNonNull(tnt, "tnt");
        Objects.requireNonNull(owner, "owner");

        if (RuntimeRegistry.isAvailable()) {
            RuntimeRegistry.scheduler().stage(
                    RuntimeTaskFactory.tntTask(tnt, owner, priority)
            );
            return;
        }

        EldaToCore threadCore = core;
        if (threadCore != null) {
            // In this path the primed entity is replaced: a fresh TNTPrimed is spawned at the same
            // location and world, then the given one is removed.
            threadCore.submitMainTask(() -> {
                // The entity may have died between staging and the task running, so the task skips
                // an entity that is already dead.
                if (!tnt.isDead()) {
                    tnt.getWorld().spawn(
                            tnt.getLocation(),
                            TNTPrimed.class
                    );
                    tnt.remove();
                }
            });
        }
    }

    public static void stageEntity(Entity entity, String owner, int priority) {
        Objects.requireNonNull(entity, "entity");
        Objects.requireNonNull(owner, "owner");

        if (RuntimeRegistry.isAvailable()) {
            RuntimeRegistry.scheduler().stage(
                    RuntimeTaskFactory.entityTask(entity, owner, priority)
            );
            return;
        }

        EldaToCore threadCore = core;
        if (threadCore != null) {
            threadCore.submitMainTask(() -> {
                // Same dead check as for TNT: a live entity is removed, a dead one is left alone.
                if (!entity.isDead()) {
                    entity.remove();
                }
            });
        }
    }

    public static void stageStructure(String worldId,
                                      int x,
                                      int z,
                                      String owner,
                                      int priority) {
        Objects.requireNonNull(worldId, "worldId");
        Objects.requireNonNull(owner, "owner");

        // Without a runtime this request is silently dropped, because there is no core fallback
        // here.
        if (RuntimeRegistry.isAvailable()) {
            RuntimeRegistry.scheduler().stage(
                    RuntimeTaskFactory.structureTask(
                            worldId,
                            x,
                            z,
                            owner,
                            priority
                    )
            );
        }
    }

    public static void stageMod(String modId,
                                String action,
                                Map<String, Object> data,
                                String owner,
                                int priority) {
        Objects.requireNonNull(modId, "modId");
        Objects.requireNonNull(action, "action");
        Objects.requireNonNull(data, "data");
        Objects.requireNonNull(owner, "owner");

        // As with structures, nothing happens when no runtime is registered.
        if (RuntimeRegistry.isAvailable()) {
            RuntimeRegistry.scheduler().stage(
                    RuntimeTaskFactory.modTask(
                            modId,
                            action,
                            data,
                            owner,
                            priority
                    )
            );
        }
    }
}
