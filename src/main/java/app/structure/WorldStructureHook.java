/*
 * Passes world coordinates to a LoadManager, either to stage a structure window or to read one
 * back, and returns early for a null world.
 */
package app.structure;

import com.talletro.LoadManager;
import com.talletro.PulseHook;

import org.bukkit.World;
import org.bukkit.plugin.Plugin;

public final class WorldStructureHook {
    private final PulseHook hook;
    private final LoadManager loadManager;
    private final Plugin plugin;
    private final boolean enabled;

    public WorldStructureHook(PulseHook hook, LoadManager loadManager, Plugin plugin, boolean enabled) {
        this.hook = hook;
        this.loadManager = loadManager;
        this.plugin = plugin;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void stageStructureWindow(World world, int x, int y, int z, Object token) {
        if (world == null) {
            return;
        }
        // A null token is replaced by a fixed default tag before the window is staged.
        loadManager.stageStructureWindow(world, x, y, z, token != null ? token : "betterstructures");
    }

    public Object fetchStructureWindow(World world, int x, int y, int z) {
        // A null world returns null without consulting the LoadManager, the same value callers may
        // get when no window is stored.
        if (world == null) {
            return null;
        }
        return loadManager.getStructureWindow(world, x, y, z);
    }
}
