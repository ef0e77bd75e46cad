/*
 * Builds and holds the objects Hook v2 shares at runtime: a cache of policy decisions sized from
 * the config's window settings, a policy provider read from the same config, and an integration
 * manager. All of them are created once in the constructor and then handed out through getters.
 */
package com.eldato.hook.v2;

import com.eldato.hook.v2.cache.TimedLruCache;
import com.eldato.hook.v2.config.HookConfig;
import com.eldato.hook.v2.integration.IntegrationManager;
import com.eldato.hook.v2.policy.ConfigPolicyProvider;
import com.eldato.hook.v2.policy.PolicyDecision;
import com.eldato.hook.v2.policy.PolicyProvider;

import org.bukkit.plugin.Plugin;

/**
 * Shared runtime context for Hook v2.
 */
public final class HookContext {

    private final Plugin plugin;
    private final HookConfig config;
    private final TimedLruCache<PolicyDecision> cache;
    private final PolicyProvider policy;
    private final IntegrationManager integration;

    public HookContext(Plugin plugin, HookConfig config) {
        this.plugin = plugin;
        this.config = config;
        this.cache = new TimedLruCache<>(config.getWindowSize(), config.getWindowTtlMs(), config.getWindowMaxEntries());
        this.policy = new ConfigPolicyProvider(config);
        // Created last and given this context, so its constructor already sees the cache and
        // policy, though getIntegration still returns null until this constructor returns.
        this.integration = new IntegrationManager(plugin, config, this);
    }

    public void init() {
    }

    public Plugin getPlugin() {
        return plugin;
    }

    public HookConfig getConfig() {
        return config;
    }

    public TimedLruCache<PolicyDecision> getCache() {
        return cache;
    }

    public PolicyProvider getPolicy() {
        return policy;
    }

    public IntegrationManager getIntegration() {
        return integration;
    }
}
