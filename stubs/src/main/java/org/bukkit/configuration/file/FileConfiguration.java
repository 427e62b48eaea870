package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in of Bukkit's file configuration: values by dotted path (such as "nickapi.tab_complete"),
 * in nested sections, with an optional configuration of defaults behind them.
 */
public abstract class FileConfiguration {

    private final Map<String, Object> values = new LinkedHashMap<>();
    private final FileConfigurationOptions options = new FileConfigurationOptions();
    private FileConfiguration defaults;

    public FileConfigurationOptions options() {
        return options;
    }

    /** Stand-in host: where values that this one lacks are read from. */
    public void setDefaults(FileConfiguration defaults) {
        this.defaults = defaults;
    }

    /** The boolean at the path; else the default's; else false. */
    public boolean getBoolean(String path) {
        if (find(path) instanceof Boolean value) {
            return value;
        }
        return defaults != null && defaults.getBoolean(path);
    }

    /** The number at the path, as an int; else the default's; else 0. */
    public int getInt(String path) {
        if (find(path) instanceof Number value) {
            return value.intValue();
        }
        return defaults == null ? 0 : defaults.getInt(path);
    }

    /** Replaces the values with these nested maps, keys taken as strings. */
    protected void setValues(Map<?, ?> data) {
        values.clear();
        values.putAll(sections(data));
    }

    private Object find(String path) {
        Object value = values;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map<?, ?> section)) {
                return null;
            }
            value = section.get(key);
        }
        return value;
    }

    private static Map<String, Object> sections(Map<?, ?> data) {
        Map<String, Object> section = new LinkedHashMap<>();
        data.forEach((key, value) -> section.put(String.valueOf(key),
                value instanceof Map<?, ?> inner ? sections(inner) : value));
        return section;
    }
}
