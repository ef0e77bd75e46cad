/*
 * Immutable holder for the hook's settings: an on/off flag, a mode string, structure-window sizing
 * and expiry, two integration toggles and an offload policy. The record checks nothing itself; the
 * value ranges come from HookConfigLoader.
 */
package com.eldato.hook.v2.config;

public record HookConfig(boolean enabled, String mode,int windowSize, long windowTtlMs,
                         int windowMaxEntries,boolean eliteMobsEnabled,boolean betterStructuresEnabled,
                         boolean aggressivePolicy, int maxOffloadsPerTick) {


    /**
     * These getter-style accessors return the same components as the record's own generated
     * accessors.
     */
    public boolean isEnabled() { return enabled; }

    public String getMode() { return mode; }

    public int getWindowSize() { return windowSize; }

    public long getWindowTtlMs() { return windowTtlMs; }

    public int getWindowMaxEntries() { return windowMaxEntries; }

    public boolean isEliteMobsEnabled() { return eliteMobsEnabled; }

    public boolean isBetterStructuresEnabled() { return betterStructuresEnabled; }

    public boolean isAggressivePolicy() { return aggressivePolicy; }

    public int getMaxOffloadsPerTick() { return maxOffloadsPerTick; }
}
