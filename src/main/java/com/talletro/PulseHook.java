/*
 * Plugin entry point: onEnable builds each part once, in the order their constructors need each
 * other, and the getters hand those same objects to other plugins and to the tests. Every getter
 * returns null before onEnable, and getHookContext also while hook-v2 is off.
 */
package com.talletro;

import bridge.BridgeManager;

import com.eldato.EldaToCore;
import com.eldato.hook.v2.HookContext;
import com.eldato.hook.v2.HookV2Loader;
import com.eldato.hook.v2.config.HookConfigLoader;
import com.talletro.api.PulseHookAPI;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class: builds the parts, joins them and hands them to other plugins through the getters.
 */
public class PulseHook extends JavaPlugin {

    private EldaToCore core;
    private PluginHookRegistry registry;
    private LoadManager loadManager;
    private BlockEntityReplacer replacer;
    private BridgeManager bridgeManager;
    /** Null while hook-v2 is disabled. */
    private HookContext hookContext;

    @Override
    public void onEnable() {
        // Writes the default config.yml first, so the config that HookConfigLoader.load reads
        // below exists on a first start.
        saveDefaultConfig();
        core = new EldaToCore(this);
        // Sets the core PulseHookAPI uses before bridges and hook-v2 start.
        PulseHookAPI.init(core);
        registry = new PluginHookRegistry();
        // The folder resolver must be in place before any hook registers; HooksTest shows
        // registration creating cache/<name> under the data folder, the path CacheStore builds.
        registry.setFolderResolver(new CacheStore(getDataFolder()));
        loadManager = new LoadManager(registry, HookConfigLoader.load(this));
        replacer = new BlockEntityReplacer(core, loadManager, new BlockEntityReplacer.ReplacementSettings());
        bridgeManager = new BridgeManager(this, loadManager);
        // Every plugin loaded at this point, PulseHook included, is offered to the bridge manager;
        // plugins that load later are not seen by this loop.
        for (Plugin plugin : Bukkit.getPluginManager().getPlugins()) {
            bridgeManager.install(plugin, true);
        }
        hookContext = HookV2Loader.start(this);
    }

    public EldaToCore getCore() { return core; }

    public PluginHookRegistry getRegistry() { return registry; }

    public LoadManager getLoadManager() { return loadManager; }

    public BlockEntityReplacer getReplacer() { return replacer; }

    public BridgeManager getBridgeManager() { return bridgeManager; }

    public HookContext getHookContext() { return hookContext; }
}
