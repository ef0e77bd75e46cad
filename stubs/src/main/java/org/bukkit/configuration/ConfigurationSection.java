// Stand-in for the Bukkit server API: a section of a YAML configuration, read with dotted paths.
package org.bukkit.configuration;

import java.util.Map;

public final class ConfigurationSection {
    private final Map<?, ?> values;

    /** Server side: wraps what SnakeYAML read; anything but a map is an empty section. */
    public ConfigurationSection(Object values) {
        this.values = values instanceof Map<?, ?> map ? map : Map.of();
    }

    private Object get(String path) {
        Object value = values;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map<?, ?> map)) {
                return null;
            }
            value = map.get(key);
        }
        return value;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof Map<?, ?> ? new ConfigurationSection(value) : null;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number value ? value.intValue() : def;
    }

    public long getLong(String path, long def) {
        return get(path) instanceof Number value ? value.longValue() : def;
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value != null ? value.toString() : def;
    }
}
