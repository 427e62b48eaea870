/*
 * Refuses logins that the player's nick data does not allow. Otherwise it records the player and
 * their real name, and clears the joined flag until the join listener sets it again. It either
 * saves the player's own skin or, in cracked mode outside the legacy starter, writes the skin
 * stored at pre-login into the game profile.
 */
package net.prisatra.nick.listener;

import com.comphenix.protocol.wrappers.WrappedGameProfile;
import com.comphenix.protocol.wrappers.WrappedSignedProperty;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.lang.reflect.Method;
import java.util.Collection;

import net.prisatra.nick.NickPlugin;
import net.prisatra.nick.data.NickData;
import net.prisatra.nick.data.NickRegistry;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;

public class PlayerLoginListener implements Listener {

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerLogin(PlayerLoginEvent event) {
        Player player = event.getPlayer();
        NickData nickData = NickRegistry.get(player);

        if (!nickData.isLoginAllowed()) {
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, "[NickAPI] Server is still starting up..");
            return;
        }

        nickData.setPlayer(player);
        String texture = "";
        String signature = "";
        // If the profile has several textures properties, the last one wins; with none, both
        // values stay empty strings.
        Collection<WrappedSignedProperty> textures = WrappedGameProfile.fromPlayer(player).getProperties().get("textures");
        for(WrappedSignedProperty property : textures){
            texture = property.getValue();
            signature = property.getSignature();
        }

        // Here getSkins is read as texture, then signature, matching the pre-login listener;
        // reflection errors are only printed and the login goes on.
        if(NickPlugin.getPlugin().getConfig().getBoolean("nickapi.cracked") && !NickPlugin.getPlugin().getStarter().isLegacy()) {
            try {
                // CraftPlayer lies in the entity package below the server's package.
                Class<?> cb = Class.forName(Bukkit.getServer().getClass().getPackage().getName() + ".entity.CraftPlayer");
                Method m = cb.getMethod("getProfile");
                GameProfile profile = (GameProfile) m.invoke(player);
                profile.getProperties().removeAll("textures");
                profile.getProperties().put("textures", new Property("textures", nickData.getSkins()[0], nickData.getSkins()[1]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Outside cracked mode, the player's own texture and signature pair is kept as their
            // skin.
            nickData.setSkins(new String[]{texture, signature});
        }

        nickData.setJoined(false);
        nickData.setOriginalName(player.getName());

    }

}
