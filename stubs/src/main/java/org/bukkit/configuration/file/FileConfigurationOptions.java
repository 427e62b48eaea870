package org.bukkit.configuration.file;

/**
 * Stand-in of Bukkit's configuration options.
 */
public class FileConfigurationOptions {

    private boolean copyDefaults;

    /**
     * Whether saving would copy the missing defaults into the file. The stand-in never saves a
     * configuration; reads fall back to the defaults either way.
     */
    public FileConfigurationOptions copyDefaults(boolean value) {
        copyDefaults = value;
        return this;
    }
}
