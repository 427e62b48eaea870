package net.prisatra.nick.listener;

import net.prisatra.nick.ufe94.NickRegistry;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerKickEvent;

/**
 * Clears nick state on kick as well, matching the quit listener.
 */
public class PlayerKickListener implements Listener {

    @EventHandler
    public void onPlayerKick(PlayerKickEvent event) {
        NickRegistry.reset(event.getPlayer());
    }

}
