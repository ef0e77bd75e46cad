/*
 * Creates an adapter object for a supported plugin, keeps it in a concurrent map keyed by the
 * plugin's name, and registers it with the loader under that same name. install picks the adapter
 * by a case-insensitive name match and ignores any other plugin. uninstall removes only the map
 * entry.
 */
package bridge;

import com.talletro.LoadManager;
import com.talletro.PulseHook;

import app.structure.EntityStructureHook;
import app.structure.WorldStructureHook;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.plugin.Plugin;

public final class BridgeManager {

    private final PulseHook hook;
    private final LoadManager loader;
    /**
     * Keys are target.getName() exactly as returned, so uninstall must see the same spelling. A
     * second install for the same name replaces the earlier entry.
     */
    private final Map<String, Object> bridges = new ConcurrentHashMap<>();

    public BridgeManager(PulseHook hook, LoadManager loader) {
        this.hook = hook;
        this.loader = loader;
    }

    public void install(Plugin target, boolean safe) {
        if (target == null) return;
        String name = target.getName();
        if (name.equalsIgnoreCase("EliteMobs")) {
            EntityStructureHook bridge = new EntityStructureHook(hook, loader, target, safe);
            bridges.put(name, bridge);
            loader.addAdapter(name, bridge);
            hook.getLogger().info("[PulseHook] Installed EliteMobs bridge (reflection-safe).");
        } else if (name.equalsIgnoreCase("BetterStructures") || name.equalsIgnoreCase("BetterStructure")) {
            WorldStructureHook bridge = new WorldStructureHook(hook, loader, target, safe);
            bridges.put(name, bridge);
            loader.addAdapter(name, bridge);
            hook.getLogger().info("[PulseHook] Installed BetterStructures bridge (reflection-safe).");
        }
    }

    public void uninstall(Plugin target) {
        if (target == null) return;
        bridges.remove(target.getName());
    }
}
