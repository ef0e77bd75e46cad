/*
 * Base for the plugin tests: start resets the Bukkit server into a temporary plugins folder, adds
 * the named plugins, loads PulseHook and records messages logged to the PulseHook logger. tick
 * advances the scheduler by one tick, and passMillis busy-waits on the clock. After each test the
 * log handler comes off and any registered runtime is unregistered, because both live in static
 * state.
 */
package com.talletro;

import com.pulseruntime.runtime.RuntimeRegistry;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts PulseHook on the stand-in server as the server does, and keeps what it logs. */
abstract class ServerTest {
    @TempDir
    File plugins;
    final World world = new World("world");
    /**
     * Thread-safe because hook initializers run off the test thread and can log from there.
     */
    final List<String> logs = new CopyOnWriteArrayList<>();
    private final Logger logger = Logger.getLogger("PulseHook");
    private final Handler handler = new Handler() {
        @Override public void publish(LogRecord record) { logs.add(record.getMessage()); }
        @Override public void flush() {}
        @Override public void close() {}
    };

    /** Loads the named plug-ins first, then PulseHook from its plugin.yml. */
    PulseHook start(String... loadedBefore) throws Exception {
        // A fresh scheduler and plugin manager for each start keep one test's plugins and tasks
        // out of the next.
        Bukkit.reset(plugins);
        logger.addHandler(handler);
        for (String name : loadedBefore) {
            // An empty plugin is enough, since onEnable offers every loaded plugin to the bridge
            // manager by name.
            Bukkit.getPluginManager().addPlugin(name, new JavaPlugin() {});
        }
        return (PulseHook) Bukkit.getPluginManager().loadPlugin();
    }

    /**
     * Must run before start, so that the written file, not the default, is what the plugin reads.
     */
    void writeConfig(String yaml) throws Exception {
        Files.createDirectories(plugins.toPath().resolve("PulseHook"));
        Files.writeString(plugins.toPath().resolve("PulseHook/config.yml"), yaml);
    }

    static void tick() throws InterruptedException {
        Bukkit.getScheduler().tick();
    }

    /** Returns once the clock has moved on by more than millis. */
    static void passMillis(long millis) {
        long end = System.currentTimeMillis() + millis;
        // The strict <= makes the wait end only once more than millis has passed, which a 1 ms
        // lifetime needs to be surely over.
        while (System.currentTimeMillis() <= end) {
            Thread.onSpinWait();
        }
    }

    @AfterEach
    void stop() {
        logger.removeHandler(handler);
        RuntimeRegistry.unregister();
    }
}
