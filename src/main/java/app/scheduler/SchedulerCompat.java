/*
 * Runs tasks on the server's schedulers. When the Bukkit class exposes Folia's global, region or
 * async schedulers it uses those, and otherwise it uses the classic Bukkit scheduler. That choice
 * is made once, when the class loads, and every entry point reads the stored flag first. On the
 * Folia path each method fetches the scheduler and looks up its method by reflection, trying one
 * or two signatures in turn. If no signature matches or anything is thrown, the task goes to the
 * classic scheduler instead, and chunk or location calls fall back to the global path.
 */
package app.scheduler;

import java.lang.reflect.Method;
import java.util.Objects;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public final class SchedulerCompat {
    // Folia's region schedulers are reached by reflection so the plugin also runs on plain Bukkit
    private static final boolean foliaAvailable = hasMethod(Bukkit.class, "getGlobalRegionScheduler");

    private SchedulerCompat() {
    }

    public static boolean isFoliaAvailable() {
        return foliaAvailable;
    }

    public static void runGlobal(JavaPlugin plugin, Runnable task) {
        runGlobalTask(plugin, task);
    }

    public static void scheduleAtLocation(JavaPlugin plugin, Location location, Runnable task) {
        runAtLocation(plugin, location, task);
    }

    public static void runGlobalTask(JavaPlugin plugin, Runnable task) {
        Objects.requireNonNull(plugin, "plugin");
        Objects.requireNonNull(task, "task");
        if (!foliaAvailable) {
            Bukkit.getScheduler().runTask(plugin, task);
            return;
        }
        try {
            Object scheduler = Bukkit.class.getMethod("getGlobalRegionScheduler").invoke(null);
            // execute takes a plain Runnable and is tried first. run takes a Consumer, so below
            // the task is wrapped in a lambda that ignores the argument the scheduler passes in.
            Method execute = findMethod(scheduler.getClass(), "execute", Plugin.class, Runnable.class);
            if (execute != null) {
                execute.invoke(scheduler, plugin, task);
                return;
            }
            Method run = findMethod(scheduler.getClass(), "run", Plugin.class, Consumer.class);
            if (run != null) {
                run.invoke(scheduler, plugin, (Consumer<Object>) ignored -> task.run());
                return;
            }
            Bukkit.getScheduler().runTask(plugin, task);
        } catch (Throwable ignored) {
            Bukkit.getScheduler().runTask(plugin, task);
        }
    }

    public static void runAtChunk(JavaPlugin plugin, World world, int chunkX, int chunkZ, Runnable task) {
        Objects.requireNonNull(plugin, "plugin");
        Objects.requireNonNull(world, "world");
        Objects.requireNonNull(task, "task");
        // Without Folia the chunk coordinates are not used, and the task is queued on the main
        // server thread like runGlobalTask.
        if (!foliaAvailable) {
            Bukkit.getScheduler().runTask(plugin, task);
            return;
        }
        try {
            Object scheduler = Bukkit.class.getMethod("getRegionScheduler").invoke(null);
            // Here the Consumer form of run is tried before execute, which is the reverse of the
            // order in runGlobalTask.
            Method run = findMethod(scheduler.getClass(), "run", Plugin.class, World.class, int.class, int.class, Consumer.class);
            if (run != null) {
                run.invoke(scheduler, plugin, world, chunkX, chunkZ, (Consumer<Object>) ignored -> task.run());
                return;
            }
            Method execute = findMethod(scheduler.getClass(), "execute", Plugin.class, World.class, int.class, int.class, Runnable.class);
            if (execute != null) {
                execute.invoke(scheduler, plugin, world, chunkX, chunkZ, task);
                return;
            }
            // If neither signature exists, the task is not dropped. It goes through runGlobalTask,
            // which makes its own Folia-or-Bukkit choice.
            runGlobalTask(plugin, task);
        } catch (Throwable ignored) {
            runGlobalTask(plugin, task);
        }
    }

    public static void runAtLocation(JavaPlugin plugin, Location location, Runnable task) {
        // Only location is checked here. plugin and task are checked by whichever method this call
        // delegates to.
        Objects.requireNonNull(location, "loc");
        World world = location.getWorld();
        if (world == null) {
            runGlobalTask(plugin, task);
            return;
        }
        // An arithmetic right shift by 4 divides by 16 rounding toward negative infinity. Block X
        // 37 gives chunk 2 and block X -1 gives chunk -1, which is the chunk that holds each
        // block.
        int chunkX = location.getBlockX() >> 4;
        int chunkZ = location.getBlockZ() >> 4;
        runAtChunk(plugin, world, chunkX, chunkZ, task);
    }

    public static void runAsync(JavaPlugin plugin, Runnable task) {
        Objects.requireNonNull(plugin, "plugin");
        Objects.requireNonNull(task, "task");
        if (!foliaAvailable) {
            Bukkit.getScheduler().runTaskAsynchronously(plugin, task);
            return;
        }
        try {
            Object scheduler = Bukkit.class.getMethod("getAsyncScheduler").invoke(null);
            Method runNow = findMethod(scheduler.getClass(), "runNow", Plugin.class, Runnable.class);
            if (runNow != null) {
                runNow.invoke(scheduler, plugin, task);
                return;
            }
            Method consume = findMethod(scheduler.getClass(), "runNow", Plugin.class, Consumer.class);
            if (consume != null) {
                consume.invoke(scheduler, plugin, (Consumer<Object>) ignored -> task.run());
                return;
            }
            Bukkit.getScheduler().runTaskAsynchronously(plugin, task);
        } catch (Throwable ignored) {
            Bukkit.getScheduler().runTaskAsynchronously(plugin, task);
        }
    }

    public static void runRepeating(JavaPlugin plugin, Runnable task, long initialDelay, long intervalTicks) {
        Objects.requireNonNull(plugin, "plugin");
        Objects.requireNonNull(task, "task");
        if (!foliaAvailable) {
            // Both delays are in ticks and go unchanged to either scheduler. No task handle is
            // returned to the caller.
            Bukkit.getScheduler().runTaskTimer(plugin, task, initialDelay, intervalTicks);
            return;
        }
        try {
            Object scheduler = Bukkit.class.getMethod("getGlobalRegionScheduler").invoke(null);
            // Only the Consumer form of runAtFixedRate is tried. Because it runs on the global
            // region scheduler, repeats are not tied to any region.
            Method runAtFixedRate = findMethod(scheduler.getClass(), "runAtFixedRate",
                    Plugin.class, Consumer.class, long.class, long.class);
            if (runAtFixedRate != null) {
                runAtFixedRate.invoke(scheduler, plugin, (Consumer<Object>) ignored -> task.run(), initialDelay, intervalTicks);
                return;
            }
            Bukkit.getScheduler().runTaskTimer(plugin, task, initialDelay, intervalTicks);
        } catch (Throwable ignored) {
            Bukkit.getScheduler().runTaskTimer(plugin, task, initialDelay, intervalTicks);
        }
    }

    private static boolean hasMethod(Class<?> type, String name) {
        // getMethods lists public methods, inherited ones included.
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null instead of throwing when the exact public signature is absent. Primitive
     * parameters such as int.class must match exactly, and callers test for null to try the next
     * form.
     */
    private static Method findMethod(Class<?> type, String name, Class<?>... params) {
        try {
            return type.getMethod(name, params);
        } catch (NoSuchMethodException ignored) {
            return null;
        }
    }
}
