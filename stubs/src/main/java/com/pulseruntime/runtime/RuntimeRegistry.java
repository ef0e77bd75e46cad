// Stand-in for the runtime that PulseHookAPI hands work to: the runtime registers its scheduler
// here, and callers stage work on it while it is registered.
package com.pulseruntime.runtime;

public final class RuntimeRegistry {
    private static volatile RuntimeScheduler scheduler;

    private RuntimeRegistry() {
    }

    public static boolean isAvailable() {
        return scheduler != null;
    }

    public static RuntimeScheduler scheduler() {
        return scheduler;
    }

    /** The runtime's side. */
    public static void register(RuntimeScheduler runtimeScheduler) {
        scheduler = runtimeScheduler;
    }

    /** The runtime's side. */
    public static void unregister() {
        scheduler = null;
    }
}
