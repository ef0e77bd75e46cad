// Stand-in for the runtime that PulseHookAPI hands work to: makes its tasks.
package com.pulseruntime.runtime.factory;

import com.pulseruntime.runtime.RuntimeTask;

import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.TNTPrimed;

public final class RuntimeTaskFactory {
    private RuntimeTaskFactory() {
    }

    public static RuntimeTask physicsTask(World world, int x, int y, int z, Material material,
                                          boolean place, boolean force, String owner, int priority) {
        return new RuntimeTask("physics", owner, priority, List.of(world, x, y, z, material, place, force));
    }

    public static RuntimeTask tntTask(TNTPrimed tnt, String owner, int priority) {
        return new RuntimeTask("tnt", owner, priority, List.of(tnt));
    }

    public static RuntimeTask entityTask(Entity entity, String owner, int priority) {
        return new RuntimeTask("entity", owner, priority, List.of(entity));
    }

    public static RuntimeTask structureTask(String worldId, int x, int z, String owner, int priority) {
        return new RuntimeTask("structure", owner, priority, List.of(worldId, x, z));
    }

    public static RuntimeTask modTask(String modId, String action, Map<String, Object> data, String owner, int priority) {
        return new RuntimeTask("mod", owner, priority, List.of(modId, action, data));
    }
}
