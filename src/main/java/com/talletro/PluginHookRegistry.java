/*
 * Keeps a lock-guarded list of registered PluginHooks that other code can read as snapshots or
 * drain. registerHook also creates the hook's cache directory through the CacheStore set
 * beforehand, so hooks registered before setFolderResolver get no directory.
 */
package com.talletro;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registry for all tracked plugin hooks.
 */
public class PluginHookRegistry {

    private final List<PluginHook> hooks = Collections.synchronizedList(new ArrayList<>());
    private CacheStore folderResolver;

    public PluginHookRegistry() {}

    public void setFolderResolver(CacheStore folderResolver) {
        this.folderResolver = folderResolver;
    }

    public void registerHook(PluginHook hook) {
        if (hook == null) return;
        hooks.add(hook);

        // Reading the field once keeps the null check and the call on the same resolver even if
        // setFolderResolver runs meanwhile.
        CacheStore local = this.folderResolver;
        if (local != null) {
            File dir = local.getPluginCacheDir(hook.getName());
            if (!dir.exists()) dir.mkdirs();
        }
    }

    public List<PluginHook> drainHooks() {
        // Copy and clear happen under one lock, so a hook registered concurrently is either
        // returned or kept, never lost.
        synchronized (hooks) {
            List<PluginHook> copy = new ArrayList<>(hooks);
            hooks.clear();
            return copy;
        }
    }

    public void clearHooks() {
        synchronized (hooks) {
            hooks.clear();
        }
    }

    public List<PluginHook> getHooks() {
        synchronized (hooks) {
            return Collections.unmodifiableList(new ArrayList<>(hooks));
        }
    }

    public int hookCount() {
        return hooks.size();
    }

    public boolean isEmpty() {
        return hooks.isEmpty();
    }
}
