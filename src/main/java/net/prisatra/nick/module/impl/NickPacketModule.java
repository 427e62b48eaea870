/*
 * Builds the disguised PLAYER_INFO entries that NickPlayerInfoListener writes into outgoing
 * packets, and takes them back out again. register wires up a player-info listener and a spawn
 * listener; the player-info listener holds this module so it can call createInfoData and
 * removeNickFor. createInfoData caches each entry it builds in NickHandler.originalInfos under the
 * real player's UUID, and removeNickFor consumes that cache. So an entry can only be retracted
 * after createInfoData has produced it and before it has been removed.
 */
package net.prisatra.nick.module.impl;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.PlayerInfoData;
import com.comphenix.protocol.wrappers.WrappedGameProfile;
import com.comphenix.protocol.wrappers.WrappedSignedProperty;

import java.util.Arrays;
import java.util.Collection;
import java.util.UUID;

import net.prisatra.nick.NickPlugin;
import net.prisatra.nick.data.NickData;
import net.prisatra.nick.handler.impl.NickHandler;
import net.prisatra.nick.module.PacketModule;
import net.prisatra.nick.packet.PlayerInfoPacket;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class NickPacketModule implements PacketModule {

    @Override
    public void register() {
        // Both listeners use HIGHEST, so ProtocolLib calls them after listeners at LOWEST through
        // HIGH, and their edits override those.
        ProtocolLibrary.getProtocolManager().addPacketListener(new NickPlayerInfoListener(this, NickPlugin.getPlugin(), ListenerPriority.HIGHEST, PacketType.Play.Server.PLAYER_INFO));
        ProtocolLibrary.getProtocolManager().addPacketListener(new NickSpawnListener( NickPlugin.getPlugin(), ListenerPriority.HIGHEST, PacketType.Play.Server.NAMED_ENTITY_SPAWN));
    }

    /**
     * Returns a new entry only when the nick data holds a game profile and the real player is
     * online; otherwise it returns data unchanged. A non-null theUUID becomes the entry's UUID,
     * and null makes the entry use the fake UUID.
     */
    final PlayerInfoData createInfoData(NickData nickData, PlayerInfoData data, UUID theUUID) {
        if(nickData.getGameProfile() != null && Bukkit.getPlayer(nickData.getUuid()) != null) {

            UUID fakeUUID;

            // Reuse the stored fake UUID or create one and store it
            if(nickData.getFakeUUID() != null) {
                fakeUUID = nickData.getFakeUUID();
            } else {
                if(nickData.getNickName() != null) {
                    // With a nick name, the fake UUID is whatever the handler's UUID getter
                    // returns for that name; with no nick name, a random UUID is used.
                    fakeUUID = NickPlugin.getPlugin().getStarter().getNickHandler().getUUIDGetter().getUuid(nickData.getNickName());
                } else {
                    fakeUUID = UUID.randomUUID();
                }
                // Storing the UUID keeps it stable across packets, and NickSpawnListener reads the
                // same value to rewrite spawn packets.
                nickData.setFakeUUID(fakeUUID);
            }

            String nick;

            if(nickData.getNickName() != null) {
                nick = nickData.getNickName();
            } else {
                // Without a nick name, the entry keeps the name from the packet's own profile.
                nick = data.getProfile().getName();
            }

            WrappedGameProfile gameProfile;

            if(theUUID != null) {
                gameProfile = new WrappedGameProfile(theUUID, nick);
            } else {
                gameProfile = new WrappedGameProfile(fakeUUID, nick);
            }

            String value = "", signature = "";


            Collection<WrappedSignedProperty> properties;

            // When skin changing for the player is on, the packet's own textures are kept;
            // otherwise the textures come from the stored nick profile.
            if(NickPlugin.getPlugin().getAPI().isSkinChangingForPlayer()) {
                properties = data.getProfile().getProperties().get("textures");
            } else {
                properties = nickData.getGameProfile().getProperties().get("textures");
            }

            // Only the last textures property survives: for properties A then B, value and
            // signature come from B, and an empty collection leaves both empty.
            for(WrappedSignedProperty property : properties) {
                value = property.getValue();
                signature = property.getSignature();
            }

            // Clearing first ensures the new profile carries exactly one textures property.
            gameProfile.getProperties().removeAll("textures");

            gameProfile.getProperties().put("textures", new WrappedSignedProperty("textures", value, signature));

            // Latency and game mode are copied from the packet, and the display name is passed as
            // null.
            PlayerInfoData playerInfoData = new PlayerInfoData(gameProfile, data.getLatency(), data.getGameMode(), null);

            // The key is the real UUID from the packet, not the fake one, so removeNickFor can
            // find the entry by the online player's getUniqueId.
            NickHandler.originalInfos.put(data.getProfile().getUUID(), playerInfoData);

            return playerInfoData;
        }

        return data;
    }


    /**
     * Sends receiver a REMOVE_PLAYER for the cached nicked entry of player and drops it from the
     * cache. Does nothing when no entry is cached.
     */
    public void removeNickFor(Player player, Player receiver) {
        PlayerInfoData data = NickHandler.originalInfos.get(player.getUniqueId());


        if(data != null) {
            PlayerInfoPacket packet = new PlayerInfoPacket();
            packet.setAction(EnumWrappers.PlayerInfoAction.REMOVE_PLAYER);

            // Arrays.asList yields a fixed-size list holding the one cached entry.
            packet.setData(Arrays.asList(data));

            packet.sendPacket(receiver);


            // Removing after sending turns a repeated call for the same player into a no-op until
            // createInfoData caches a new entry.
            NickHandler.originalInfos.remove(player.getUniqueId());

        }
    }
}
