package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Stand-in of Bukkit's quit event: the player is leaving: its client is gone, and it is still online until the handlers have run.
 */
public class PlayerQuitEvent extends PlayerEvent {

    public PlayerQuitEvent(Player player) {
        super(player);
    }
}
