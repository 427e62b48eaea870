package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Stand-in of Bukkit's Java plug-in: the base of a plug-in's main class. The server constructs it,
 * initializes it with its description and data folder, then calls onLoad and enables it.
 */
public abstract class JavaPlugin implements Plugin {

    private PluginDescriptionFile description;
    private File dataFolder;
    private FileConfiguration config;

    /** Stand-in host: called once by the server, after constructing the plug-in and before onLoad. */
    public final void initialize(PluginDescriptionFile description, File dataFolder) {
        if (this.description != null) {
            throw new IllegalStateException(description.getName() + " is already initialized");
        }
        this.description = description;
        this.dataFolder = dataFolder;
    }

    /** The loaded plug-in whose main class this is. */
    public static <T extends JavaPlugin> T getPlugin(Class<T> type) {
        for (Plugin plugin : Bukkit.getPluginManager().getPlugins()) {
            if (plugin.getClass() == type) {
                return type.cast(plugin);
            }
        }
        throw new IllegalArgumentException(type.getName() + " is not the main class of a loaded plug-in");
    }

    @Override
    public final String getName() {
        return description.getName();
    }

    @Override
    public final PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public final boolean isEnabled() {
        return Bukkit.getPluginManager().isPluginEnabled(this);
    }

    public void onLoad() {
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }

    /**
     * The config.yml of the data folder, read on the first call, with the plug-in's bundled
     * config.yml as its defaults. A file that can't be read is reported and left out.
     */
    public synchronized FileConfiguration getConfig() {
        if (config == null) {
            YamlConfiguration loaded = new YamlConfiguration();
            File file = configFile();
            if (file.isFile()) {
                try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                    loaded.load(reader);
                } catch (IOException | RuntimeException e) {
                    Bukkit.getConsoleSender().sendMessage(("Cannot load " + file + ": " + e).replaceAll("\\s*\n\\s*", " "));
                }
            }
            try (InputStream bundled = getClass().getClassLoader().getResourceAsStream("config.yml")) {
                if (bundled != null) {
                    YamlConfiguration defaults = new YamlConfiguration();
                    defaults.load(new InputStreamReader(bundled, StandardCharsets.UTF_8));
                    loaded.setDefaults(defaults);
                }
            } catch (IOException e) {
                Bukkit.getConsoleSender().sendMessage("Cannot load the bundled config.yml of " + getName() + ": " + e);
            }
            config = loaded;
        }
        return config;
    }

    /** Copies the bundled config.yml into the data folder, unless the folder has one. */
    public void saveDefaultConfig() {
        File file = configFile();
        if (file.exists()) {
            return;
        }
        try (InputStream bundled = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            if (bundled == null) {
                throw new IllegalArgumentException(getName() + " bundles no config.yml");
            }
            Files.createDirectories(dataFolder.toPath());
            Files.copy(bundled, file.toPath());
        } catch (IOException e) {
            Bukkit.getConsoleSender().sendMessage("Could not save " + file + ": " + e);
        }
    }

    private File configFile() {
        return new File(dataFolder, "config.yml");
    }
}
