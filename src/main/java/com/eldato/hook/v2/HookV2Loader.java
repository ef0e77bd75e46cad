package com.eldato.hook.v2;

import com.eldato.hook.v2.config.HookConfig;
import com.eldato.hook.v2.config.HookConfigLoader;

import app.scheduler.SchedulerCompat;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Starts Hook v2 when it is enabled in the config.
 */
public final class HookV2Loader {

    /**
     * Not meant to be instantiated; start is the only entry point.
     */
    private HookV2Loader() {}

    /**
     * Returns null when hook-v2 is disabled, so callers must check the result before using it.
     */
    public static HookContext start(Plugin plugin) {
        HookConfig cfg = HookConfigLoader.load(plugin);
        if (!cfg.isEnabled()) {
            plugin.getLogger().info("[HookV2] Disabled (hook-v2.enabled=false).");
            return null;
        }

        HookContext ctx = new HookContext(plugin, cfg);
        ctx.init();

        // attachAll runs later as a global task (without Folia, on the main thread at the next tick),
        // not inside this call.
        SchedulerCompat.runGlobalTask((JavaPlugin) plugin, ctx.getIntegration()::attachAll);

        plugin.getLogger().info("[HookV2] Enabled. Mode=" + cfg.getMode()
            + " window=" + cfg.getWindowSize() + "\u00b3"
            + " ttlMs=" + cfg.getWindowTtlMs()
            + " maxEntries=" + cfg.getWindowMaxEntries());

        return ctx;
    }
}
