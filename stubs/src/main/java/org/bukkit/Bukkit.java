// Stand-in for the Bukkit server API: one server, with its scheduler and plug-in manager.
package org.bukkit;

import java.io.File;

import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static BukkitScheduler scheduler = new BukkitScheduler();
    private static PluginManager pluginManager = new PluginManager(new File("plugins"));

    private Bukkit() {
    }

    public static BukkitScheduler getScheduler() {
        return scheduler;
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    /** Server side: starts a fresh server whose plug-ins keep their data folders in pluginsFolder. */
    public static void reset(File pluginsFolder) {
        scheduler = new BukkitScheduler();
        pluginManager = new PluginManager(pluginsFolder);
    }
}
