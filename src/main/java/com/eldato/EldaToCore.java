package com.eldato;

import app.scheduler.SchedulerCompat;

import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Task core: main-thread and secondary work goes through SchedulerCompat for the owning plugin.
 */
public final class EldaToCore {

    private final JavaPlugin plugin;

    public EldaToCore(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public Logger getLogger() {
        return plugin.getLogger();
    }

    public void submitMainTask(Runnable task) {
        SchedulerCompat.runGlobalTask(plugin, task);
    }

    public void submitSecondaryTask(Runnable task) {
        SchedulerCompat.runAsync(plugin, task);
    }

    /**
     * Places material at x, y, z, or AIR when place is false. force is the apply-physics flag.
     */
    public void submitPhysics(World world, int x, int y, int z, Material material, boolean place, boolean force) {
        world.getBlockAt(x, y, z).setType(place ? material : Material.AIR, force);
    }
}
