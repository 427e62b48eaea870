package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in of Bukkit's plug-in description, the plug-in's plugin.yml: its name, version, main
 * class and authors.
 */
public class PluginDescriptionFile {

    private final String name;
    private final String version;
    private final String main;
    private final List<String> authors;

    /** Stand-in host: a description of these values. */
    public PluginDescriptionFile(String name, String version, String main, List<String> authors) {
        this.name = name;
        this.version = version;
        this.main = main;
        this.authors = List.copyOf(authors);
    }

    /**
     * Stand-in host: reads a plugin.yml. name, version and main are required; the authors are
     * {@code author}, then the entries of {@code authors}.
     */
    public PluginDescriptionFile(InputStream yaml) {
        Object data = new Yaml().load(yaml);
        if (!(data instanceof Map<?, ?> map)) {
            throw new IllegalArgumentException("plugin.yml does not hold a map");
        }
        name = required(map, "name");
        version = required(map, "version");
        main = required(map, "main");
        List<String> names = new ArrayList<>();
        if (map.get("author") != null) {
            names.add(String.valueOf(map.get("author")));
        }
        if (map.get("authors") instanceof List<?> list) {
            list.forEach(author -> names.add(String.valueOf(author)));
        } else if (map.get("authors") != null) {
            names.add(String.valueOf(map.get("authors")));
        }
        authors = List.copyOf(names);
    }

    private static String required(Map<?, ?> map, String key) {
        Object value = map.get(key);
        if (value == null) {
            throw new IllegalArgumentException("plugin.yml has no " + key);
        }
        return String.valueOf(value);
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    /** Stand-in host: the main class's name. */
    public String getMain() {
        return main;
    }

    public List<String> getAuthors() {
        return authors;
    }

    /** Stand-in host: name and version, as in "NickAPI v4.2". */
    public String getFullName() {
        return name + " v" + version;
    }
}
