/*
 * Marks a player's nick data as joined once the join event fires.
 */
package net.prisatra.nick.listener;

import net.prisatra.nick.data.NickRegistry;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoinListener implements Listener {

    /**
     * LOWEST priority sets the flag before other join handlers run.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerJoin(PlayerJoinEvent event) {
        NickRegistry.get(event.getPlayer()).setJoined(true);
    }

}
