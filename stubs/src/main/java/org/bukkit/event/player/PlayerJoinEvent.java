package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Stand-in of Bukkit's join event: the player has joined: it is online and its client is connected.
 */
public class PlayerJoinEvent extends PlayerEvent {

    public PlayerJoinEvent(Player player) {
        super(player);
    }
}
