// Stand-in for the Bukkit server API: the plug-in manager, with the server's side that loads,
// enables and disables plug-ins.
package org.bukkit.plugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class PluginManager {
    private final File pluginsFolder;
    private final List<JavaPlugin> plugins = new CopyOnWriteArrayList<>();

    public PluginManager(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
    }

    public Plugin getPlugin(String name) {
        for (JavaPlugin plugin : plugins) {
            if (plugin.getName().equals(name)) {
                return plugin;
            }
        }
        return null;
    }

    public Plugin[] getPlugins() {
        return plugins.toArray(new Plugin[0]);
    }

    /**
     * Server side: reads plugin.yml from the classpath, creates its main class, names it and
     * enables it.
     */
    public JavaPlugin loadPlugin() throws IOException, ReflectiveOperationException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IOException("No plugin.yml on the classpath");
            }
            description = new Yaml().load(in);
        }
        Class<?> main = Class.forName((String) description.get("main"), true, loader);
        JavaPlugin plugin = (JavaPlugin) main.getDeclaredConstructor().newInstance();
        addPlugin((String) description.get("name"), plugin);
        return plugin;
    }

    /** Server side: names an already built plug-in, gives it its data folder and enables it. */
    public void addPlugin(String name, JavaPlugin plugin) {
        plugin.init(name, new File(pluginsFolder, name));
        plugins.add(plugin);
        plugin.onEnable();
    }

    /** Server side: disables every plug-in, last loaded first, and drops its tasks. */
    public void disablePlugins() {
        for (int i = plugins.size() - 1; i >= 0; i--) {
            JavaPlugin plugin = plugins.get(i);
            Bukkit.getScheduler().cancelTasks(plugin);
            plugin.onDisable();
        }
        plugins.clear();
    }
}
