/*
 * Resets the quitting player's nick data in the registry, as the kick listener does for kicked
 * players.
 */
package net.prisatra.nick.listener;

import net.prisatra.nick.data.NickRegistry;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerQuitListener implements Listener {

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        NickRegistry.reset(event.getPlayer());
    }

}
