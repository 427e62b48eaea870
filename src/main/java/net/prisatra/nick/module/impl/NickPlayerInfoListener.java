/*
 * Rewrites the entries of outgoing PLAYER_INFO packets with action ADD_PLAYER, separately for each
 * receiving player. For each listed player, the receiver's hidden UUID set decides the case. A
 * hidden UUID gets its real UUID, original name and stored skin, and any cached nicked entry is
 * retracted first through the module. Every other entry goes through the module's createInfoData.
 * The edited list is written back into the packet at the end.
 */
package net.prisatra.nick.module.impl;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.PlayerInfoData;
import com.comphenix.protocol.wrappers.WrappedGameProfile;
import com.comphenix.protocol.wrappers.WrappedSignedProperty;

import java.util.List;

import net.prisatra.nick.NickPlugin;
import net.prisatra.nick.data.NickData;
import net.prisatra.nick.data.NickRegistry;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

class NickPlayerInfoListener extends PacketAdapter {

    /**
     * This module builds the disguised entries and holds the cache that removeNickFor retracts
     * from.
     */
    final NickPacketModule module;

    NickPlayerInfoListener(NickPacketModule module, Plugin plugin, ListenerPriority priority, PacketType... types) {
        super(plugin, priority, types);
        this.module = module;
    }

    @Override
    public void onPacketSending(PacketEvent event) {

        Player player = event.getPlayer();
        NickData viewerData = NickRegistry.get(player);

        if(player != null) {
            // Other actions, such as the REMOVE_PLAYER sent by removeNickFor, pass through
            // unchanged.
            if (event.getPacket().getPlayerInfoAction().read(0) == EnumWrappers.PlayerInfoAction.ADD_PLAYER) {

                List<PlayerInfoData> playerInfoDataList = event.getPacket().getPlayerInfoDataLists().read(0);

                // The index loop lets set replace each entry in place, so the list keeps its order
                // and size.
                for (int i = 0; i < playerInfoDataList.size(); i++) {
                    PlayerInfoData data = playerInfoDataList.get(i);

                    NickData targetData = NickRegistry.get(data.getProfile().getUUID());

                    // The receiver is allowed to see this player's original profile
                    if (viewerData.getHiddenUuids().contains(data.getProfile().getUUID())) {
                        Player target = Bukkit.getPlayer(data.getProfile().getUUID());

                        if (target != null) {
                            // The name comes from the handler's record of the target's original
                            // profile name, not from the packet.
                            WrappedGameProfile gameProfile = new WrappedGameProfile(data.getProfile().getUUID(), NickPlugin.getPlugin().getStarter().getNickHandler().getOriginalGameProfileName(target));

                            // getSkins holds the texture value at index 0 and its signature at
                            // index 1.
                            gameProfile.getProperties().put("textures", new WrappedSignedProperty("textures", targetData.getSkins()[0], targetData.getSkins()[1]));
                            // Sends this receiver a REMOVE_PLAYER for any cached nicked entry of
                            // the target before the original entry is added.
                            module.removeNickFor(target, player);
                            playerInfoDataList.set(i, new PlayerInfoData(gameProfile, data.getLatency(), data.getGameMode(), null));

                        }
                    } else {

                        if(NickPlugin.getPlugin().getStarter().isUUIDSpoof()) {
                            // The receiver's own entry, matched by UUID or by case-insensitive
                            // name, is skipped, so it keeps its real UUID and name.
                            if(!event.getPlayer().getUniqueId().equals(data.getProfile().getUUID()) && !event.getPlayer().getName().equalsIgnoreCase(data.getProfile().getName())) {
                                // Passing null makes createInfoData give the entry the fake UUID.
                                playerInfoDataList.set(i, module.createInfoData(targetData, data, null));
                            }
                        } else {
                            // Without UUID spoofing, the entry keeps its real UUID and only its
                            // name and skin change; this branch also rewrites the receiver's own
                            // entry.
                            playerInfoDataList.set(i, module.createInfoData(targetData, data, data.getProfile().getUUID()));
                        }
                    }


                }
                // Writing the edited list back is what carries the changes into the packet.
                event.getPacket().getPlayerInfoDataLists().write(0, playerInfoDataList);
            }
        }

    }
}
