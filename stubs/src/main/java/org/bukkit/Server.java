package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in of Bukkit's server.
 */
public interface Server {

    /** The online players, in the order they joined; a snapshot. */
    Collection<? extends Player> getOnlinePlayers();

    /** The online player with this UUID, or null. */
    Player getPlayer(UUID id);

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    ConsoleCommandSender getConsoleSender();
}
