/*
 * Answers which registered hook owns a block or entity, keeps one bridge adapter per plugin name,
 * and stores structure-window tokens per world. Both lookups walk registry.getHooks() in its order
 * and return the first hook that claims the object, or null, so when two hooks track the same
 * block the earlier one wins. Tokens live in a SpatialCache whose window size, lifetime and entry
 * cap come from the HookConfig passed in at startup.
 */
package com.talletro;

import com.eldato.hook.v2.config.HookConfig;
import com.talletro.cache.SpatialCache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

/**
 * Resolves tracked blocks and entities to their hook, keeps the structure bridges by name and the
 * structure-window tokens.
 */
public class LoadManager {

    private final PluginHookRegistry registry;
    private final Map<String, Object> adapters = new ConcurrentHashMap<>();
    private final SpatialCache<Object> structureWindows;

    public LoadManager(PluginHookRegistry registry, HookConfig config) {
        this.registry = registry;
        this.structureWindows = new SpatialCache<>("structure-window",
                config.getWindowSize(), config.getWindowTtlMs(), config.getWindowMaxEntries());
    }

    public PluginHook getPluginForBlock(Block block) {
        for (PluginHook hook : registry.getHooks()) {
            if (hook.isBlockTracked(block)) return hook;
        }
        return null;
    }

    public PluginHook getPluginForEntity(Entity entity) {
        for (PluginHook hook : registry.getHooks()) {
            if (hook.isEntityTracked(entity)) return hook;
        }
        return null;
    }

    /**
     * ConcurrentHashMap throws NullPointerException on a null name or adapter; a second adapter
     * under one name replaces the first.
     */
    public void addAdapter(String name, Object adapter) {
        adapters.put(name, adapter);
    }

    public Object getAdapter(String name) {
        return adapters.get(name);
    }

    public void stageStructureWindow(World world, int x, int y, int z, Object token) {
        // Keying on the world's UID keeps equal coordinates in two worlds apart.
        structureWindows.put(world.getUID(), x, y, z, token);
    }

    public Object getStructureWindow(World world, int x, int y, int z) {
        return structureWindows.get(world.getUID(), x, y, z);
    }
}
