/*
 * Turns an entity's current block position into a structure window staged through a LoadManager.
 * It also offers a reflective call into the held plugin instance.
 */
package app.structure;

import com.talletro.LoadManager;
import com.talletro.PulseHook;

import org.bukkit.entity.Entity;
import org.bukkit.plugin.Plugin;

public final class EntityStructureHook {
    private final PulseHook hook;
    private final LoadManager loadManager;
    private final Plugin plugin;
    private final boolean enabled;

    public EntityStructureHook(PulseHook hook, LoadManager loadManager, Plugin plugin, boolean enabled) {
        this.hook = hook;
        this.loadManager = loadManager;
        this.plugin = plugin;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Nothing is staged for a null entity or one with no world. A null source is replaced by a
     * fixed default tag.
     */
    public void stageEntityWindow(Entity entity, String source) {
        if (entity == null || entity.getWorld() == null) {
            return;
        }
        loadManager.stageStructureWindow(entity.getWorld(),
                entity.getLocation().getBlockX(),
                entity.getLocation().getBlockY(),
                entity.getLocation().getBlockZ(),
                source != null ? source : "elitemobs");
    }

    /**
     * Looks up a public method by name and exact parameter types on the plugin's runtime class and
     * returns its result. Any failure returns null, so a null result does not show whether the
     * method was missing or simply returned null.
     */
    public Object invokePluginMethod(String method, Class<?>[] types, Object[] args) {
        try {
            return plugin.getClass().getMethod(method, types).invoke(plugin, args);
        } catch (Throwable t) {
            return null;
        }
    }
}
