/*
 * Builds a HookConfig from the plugin's "hook-v2" configuration section. Each setting is read
 * through a helper that returns the given default when the section is absent. Numeric settings are
 * then clamped into fixed ranges, and all nine values go into the record. The mode is passed
 * through unchanged, so any string is accepted.
 */
package com.eldato.hook.v2.config;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.Plugin;

public final class HookConfigLoader {

    private HookConfigLoader() {
    }

    public static HookConfig load(Plugin plugin) {
        // This is null when the config has no "hook-v2" section; the read helpers then return
        // every default, which leaves the hook disabled.
        ConfigurationSection hookSection = plugin.getConfig().getConfigurationSection("hook-v2");

        boolean enabled = readBoolean(hookSection, "enabled", false);
        String mode = readString(hookSection, "mode", "PASSIVE");

        // Dotted keys are paths into nested sections. A configured size of 100 is clamped to 63,
        // and a size of 2 becomes 5.
        int windowSize = clampInt(readInt(hookSection, "structure-window.size", 15), 5, 63);
        long windowTtlMs = clampLong(readLong(hookSection, "structure-window.ttl-ms", 5000L), 250L, 600000L);
        int windowMaxEntries = clampInt(readInt(hookSection, "structure-window.max-entries", 50000), 1024, 2000000);

        boolean eliteMobsEnabled = readBoolean(hookSection, "integrations.elitemobs", true);
        boolean betterStructuresEnabled = readBoolean(hookSection, "integrations.betterstructures", true);

        boolean aggressivePolicy = readBoolean(hookSection, "policy.aggressive", false);
        // A configured 0 becomes 10, so the per-tick limit is never below 10 or above 100000.
        int maxOffloadsPerTick = clampInt(readInt(hookSection, "policy.max-offloads-per-tick", 250), 10, 100000);

        return new HookConfig(
                enabled,
                mode,
                windowSize,
                windowTtlMs,
                windowMaxEntries,
                eliteMobsEnabled,
                betterStructuresEnabled,
                aggressivePolicy,
                maxOffloadsPerTick
        );
    }

    private static boolean readBoolean(ConfigurationSection section, String key, boolean defaultValue) {
        return section == null ? defaultValue : section.getBoolean(key, defaultValue);
    }

    private static int readInt(ConfigurationSection section, String key, int defaultValue) {
        return section == null ? defaultValue : section.getInt(key, defaultValue);
    }

    private static long readLong(ConfigurationSection section, String key, long defaultValue) {
        return section == null ? defaultValue : section.getLong(key, defaultValue);
    }

    private static String readString(ConfigurationSection section, String key, String defaultValue) {
        String value = section == null ? defaultValue : section.getString(key, defaultValue);
        // This guards against the lookup yielding null, so mode is never null.
        return value == null ? defaultValue : value;
    }

    /**
     * Both bounds are inclusive: a value equal to min or max is returned as is.
     */
    private static int clampInt(int value, int min, int max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    private static long clampLong(long value, long min, long max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }
}
