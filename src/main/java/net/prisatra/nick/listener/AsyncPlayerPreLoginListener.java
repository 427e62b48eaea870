/*
 * Prepares a player's nick data before login. In cracked mode outside the legacy starter, it looks
 * up a UUID from the joining name and stores that profile's skin texture and signature. It also
 * flags the data when joining during startup is to be prevented.
 */
package net.prisatra.nick.listener;

import java.util.UUID;

import net.prisatra.nick.NickPlugin;
import net.prisatra.nick.data.NickData;
import net.prisatra.nick.data.NickRegistry;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

public class AsyncPlayerPreLoginListener implements Listener {

    @EventHandler
    public void onAsyncPlayerPreLogin(AsyncPlayerPreLoginEvent event) {
        NickData nickData = NickRegistry.get(event.getUniqueId());

        // The lookups by name happen in this event because it runs off the main thread, so they do
        // not block the server.
        if(NickPlugin.getPlugin().getConfig().getBoolean("nickapi.cracked") && !NickPlugin.getPlugin().getStarter().isLegacy()) {
            UUID uuid = NickPlugin.getPlugin().getUUIDGetter().getUuid(event.getName());
            String[] skinData = NickPlugin.getPlugin().getSkinGetter().getSkinData(uuid.toString());
            nickData.setSkins(new String[]{skinData[0], skinData[1]});
        }

        if(NickPlugin.getPlugin().getConfig().getBoolean("nickapi.prevent_join_on_startup")) {
            nickData.setPreventJoinOnStartup(true);
        }
    }

}
