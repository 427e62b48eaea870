package org.bukkit.plugin;

/**
 * Stand-in of Bukkit's plug-in type.
 */
public interface Plugin {

    String getName();

    PluginDescriptionFile getDescription();

    /** Whether the server's plug-in manager holds it enabled. */
    boolean isEnabled();

    /** Called by the plug-in manager when it enables the plug-in. */
    void onEnable();

    /** Called by the plug-in manager when it disables the plug-in. */
    void onDisable();
}
