package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Stand-in of Bukkit's kick event: the player is being kicked; it leaves right after.
 */
public class PlayerKickEvent extends PlayerEvent {

    public PlayerKickEvent(Player player) {
        super(player);
    }
}
