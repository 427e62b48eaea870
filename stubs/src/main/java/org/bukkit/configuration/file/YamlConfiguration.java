package org.bukkit.configuration.file;

import java.io.Reader;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in of Bukkit's YAML configuration, read with SnakeYAML.
 */
public class YamlConfiguration extends FileConfiguration {

    /**
     * Stand-in host: replaces the values with the YAML document's. An empty document has none;
     * one that is not a map throws IllegalArgumentException.
     */
    public void load(Reader reader) {
        Object data = new Yaml().load(reader);
        if (data != null && !(data instanceof Map)) {
            throw new IllegalArgumentException("the YAML document is not a map");
        }
        setValues(data == null ? Map.of() : (Map<?, ?>) data);
    }
}
