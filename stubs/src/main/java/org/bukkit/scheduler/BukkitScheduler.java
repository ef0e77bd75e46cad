// Stand-in for the Bukkit server API: the scheduler. Tasks run only when the server calls tick().
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public final class BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    private record Task(Plugin plugin, Runnable runnable, boolean async, long due, long period) {
    }

    public void runTask(Plugin plugin, Runnable task) {
        schedule(new Task(plugin, task, false, currentTick + 1, 0));
    }

    public void runTaskAsynchronously(Plugin plugin, Runnable task) {
        schedule(new Task(plugin, task, true, currentTick + 1, 0));
    }

    /** Both delays are in ticks; a task is never run before the next tick. */
    public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        schedule(new Task(plugin, task, false, currentTick + Math.max(1, delay), Math.max(1, period)));
    }

    public synchronized void cancelTasks(Plugin plugin) {
        tasks.removeIf(task -> task.plugin() == plugin);
    }

    private synchronized void schedule(Task task) {
        tasks.add(task);
    }

    /**
     * Server side: one server tick. The due sync tasks run on the calling thread, in the order
     * they were scheduled; the due async tasks run on threads of their own, and the tick returns
     * once they are done.
     */
    public void tick() throws InterruptedException {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            currentTick++;
            for (Task task : List.copyOf(tasks)) {
                if (task.due() <= currentTick) {
                    tasks.remove(task);
                    due.add(task);
                    if (task.period() > 0) {
                        tasks.add(new Task(task.plugin(), task.runnable(), false, currentTick + task.period(), task.period()));
                    }
                }
            }
        }
        List<Thread> threads = new ArrayList<>();
        for (Task task : due) {
            if (task.async()) {
                Thread thread = new Thread(task.runnable(), "Async task of " + task.plugin().getName());
                thread.start();
                threads.add(thread);
            }
        }
        for (Task task : due) {
            if (!task.async()) {
                task.runnable().run();
            }
        }
        for (Thread thread : threads) {
            thread.join();
        }
    }
}
