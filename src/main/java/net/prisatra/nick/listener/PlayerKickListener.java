package net.prisatra.nick.listener;

import net.prisatra.nick.data.NickRegistry;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerKickEvent;

/**
 * Clears nick state on kick as well, matching the quit listener, once no other plug-in has
 * cancelled the kick.
 */
public class PlayerKickListener implements Listener {

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerKick(PlayerKickEvent event) {
        NickRegistry.reset(event.getPlayer());
    }

}
