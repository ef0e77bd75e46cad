// Stand-in for the Bukkit server: the start. It does the server's part only: loads PulseHook from
// its plugin.yml, enables it with a data folder under target/server/plugins, runs a few ticks and
// disables it.
package standin;

import java.io.File;

import org.bukkit.Bukkit;

public final class Start {
    private Start() {
    }

    public static void main(String[] args) throws Exception {
        Bukkit.reset(new File("target/server/plugins"));
        Bukkit.getPluginManager().loadPlugin();
        for (int tick = 0; tick < 3; tick++) {
            Bukkit.getScheduler().tick();
        }
        Bukkit.getPluginManager().disablePlugins();
    }
}
