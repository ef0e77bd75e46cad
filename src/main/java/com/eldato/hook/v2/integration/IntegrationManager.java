/*
 * Attaches optional bridges at startup: attachAll builds one integration for each supported plugin
 * that is both switched on in HookConfig and loaded on the server, then passes it to tryAttach.
 * tryAttach keeps an integration only if its enable call returns normally and logs either success
 * or the failure message. The shared HookContext goes unchanged to every bridge.
 */
package com.eldato.hook.v2.integration;

import java.util.ArrayList;
import java.util.List;

import com.eldato.hook.v2.HookContext;
import com.eldato.hook.v2.config.HookConfig;
import com.eldato.hook.v2.integration.known.BetterStructuresIntegration;
import com.eldato.hook.v2.integration.known.EliteMobsIntegration;
import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public final class IntegrationManager {
    private final Plugin plugin;
    private final HookConfig config;
    private final HookContext hook;
    private final List<Integration> integrations = new ArrayList<>();

    public IntegrationManager(Plugin plugin, HookConfig config, HookContext hook) {
        this.plugin = plugin;
        this.config = config;
        this.hook = hook;
    }

    private void tryAttach(Integration integration) {
        try {
            integration.enable();
            // Added only after enable returns, so the final logged count covers working bridges
            // only.
            integrations.add(integration);
            plugin.getLogger().info("[HookV2] Attached: " + integration.getName());
        } catch (Throwable t) {
            plugin.getLogger().warning("[HookV2] Failed attach " + integration.getName() + ": " + t.getMessage());
        }
    }

    public void attachAll() {
        PluginManager pm = Bukkit.getPluginManager();
        // The config flag is tested first, so a disabled bridge skips the plugin lookup.
        if (config.isEliteMobsEnabled() && pm.getPlugin("EliteMobs") != null) {
            tryAttach(new EliteMobsIntegration(plugin, hook));
        }
        if (config.isBetterStructuresEnabled() && pm.getPlugin("BetterStructures") != null) {
            tryAttach(new BetterStructuresIntegration(plugin, hook));
        }
        plugin.getLogger().info("[HookV2] Integrations attached: " + integrations.size());
    }
}
