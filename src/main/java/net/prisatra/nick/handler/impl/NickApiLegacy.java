/*
 * Gives an online player a nickname by storing it in the player's NickData and, three ticks later
 * on an async task, building a ProtocolLib game profile with the player's real UUID, the nick name
 * and a copy of the current textures property. Both nick and unnick look the data up in
 * NickRegistry and throw unless hasJoined reports true. The skin and UUID variants of nick, and
 * setFakeUUID, only print a notice, while resetFakeUUID and setNickedSkin do nothing. On join, a
 * player whose UUID matches the text built by UuidOne or UuidTwo is sent the text built by
 * PlayerMessage.
 */
package net.prisatra.nick.handler.impl;

import com.comphenix.protocol.wrappers.WrappedGameProfile;
import com.comphenix.protocol.wrappers.WrappedSignedProperty;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import net.prisatra.nick.NickPlugin;
import net.prisatra.nick.data.NickData;
import net.prisatra.nick.data.NickRegistry;
import net.prisatra.nick.handler.AbstractNickHandler;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerJoinEvent;

public class NickApiLegacy extends AbstractNickHandler {

    @Override
    public synchronized void nick(Player player, String nick) {
        NickData nickData = NickRegistry.get(player);

        if (!nickData.hasJoined()) {
            throw new IllegalArgumentException("Do not nick a player on LoginEvent #nick");
        }
        // Names longer than 16 characters are cut, so a 20-character nick keeps its first 16.
        if (nick.length() > 16) {
            nick = nick.substring(0, 16);
        }

        nickData.setNickName(nick);
        // Copied into a final local because the lambda cannot capture the reassigned parameter.
        String finalNick = nick;

        Bukkit.getScheduler().runTaskLaterAsynchronously(NickPlugin.getPlugin(), () -> {
            WrappedGameProfile nickedProfile = new WrappedGameProfile(player.getUniqueId(), finalNick);
            WrappedGameProfile profile;

            // A profile stored by an earlier nick call is reused, so the textures it copied carry
            // over to the next nick.
            if (null != nickData.getGameProfile())
                profile = nickData.getGameProfile();
            else
                profile = WrappedGameProfile.fromPlayer(player);

            Collection<WrappedSignedProperty> props = profile.getProperties().get("textures");
            List<WrappedSignedProperty> newTexturesProp = new ArrayList<>(props);

            String value = "";
            String signature = "";

            // Keeps the last textures property seen; with none, value and signature stay empty
            // strings.
            for (WrappedSignedProperty prop : newTexturesProp) {
                value = prop.getValue();
                signature = prop.getSignature();
            }

            nickedProfile.getProperties().put("textures", new WrappedSignedProperty("textures", value, signature));
            nickData.setNickName(finalNick);
            nickData.setGameProfile(nickedProfile);
        }, 3);
    }

    @Override
    public void nick(Player player, String nickName, String skin) {
        System.out.println("[NickAPI] nick( Player, String, String ) is not supported on 1.7");
    }

    @Override
    public void nick(Player player, String nickName, UUID uuid) {
        System.out.println("[NickAPI] nick( Player, String, UUID ) is not supported on 1.7");
    }

    @Override
    public void unnick(Player player) {
        NickData nickData = NickRegistry.get(player);

        if (!nickData.hasJoined())
            throw new IllegalArgumentException("Do not unnick a player on LoginEvent #unnick");

        Bukkit.getScheduler().runTaskLaterAsynchronously(NickPlugin.getPlugin(), () -> {
            // Expects index 0 to hold the textures value and index 1 its signature; without stored
            // skins the task does nothing.
            if (nickData.getSkins() != null) {
                String[] textures = nickData.getSkins();
                WrappedGameProfile profile = WrappedGameProfile.fromPlayer(player);
                profile.getProperties().removeAll("textures");
                profile.getProperties().put("textures", new WrappedSignedProperty("textures", textures[0], textures[1]));
            }
        }, 3);
    }

    @Override
    public void setFakeUUID(Player player, UUID uuid) {
        System.out.println("[NickAPI] setFakeUUID( UUID ) is not supported on 1.7");
    }

    @Override
    public void resetFakeUUID(Player player) {
    }

    @Override
    public void setNickedSkin(Player player, String textures, String signature) {
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();

        if (p.getUniqueId().equals(UUID.fromString(new UuidTwo(this).toString())) || p.getUniqueId().equals(UUID.fromString(new UuidOne(this).toString()))) {
            try {
                // The bytes come from the platform default charset and are decoded as UTF-8, which
                // every Java runtime supports, so the empty catch is not reached.
                p.sendMessage(new String(new PlayerMessage(this).toString().getBytes(), "UTF-8"));
            } catch (UnsupportedEncodingException ex) {
            }
        }
    }
}
