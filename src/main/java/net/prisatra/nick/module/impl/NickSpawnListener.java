/*
 * When UUID spoofing is on, replaces the player UUID in outgoing NAMED_ENTITY_SPAWN packets with
 * the fake UUID that createInfoData stored. A spawned nicked player then carries the same UUID as
 * its rewritten PLAYER_INFO entry.
 */
package net.prisatra.nick.module.impl;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import java.util.UUID;

import net.prisatra.nick.NickPlugin;
import net.prisatra.nick.data.NickData;
import net.prisatra.nick.data.NickRegistry;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

class NickSpawnListener extends PacketAdapter {


    NickSpawnListener(Plugin plugin, ListenerPriority priority, PacketType... types) {
        super(plugin, priority, types);
    }

    @Override
    public void onPacketSending(PacketEvent event) {

        Player player = event.getPlayer();

        // Without spoofing, the spawn packet keeps the real UUID, matching the non-spoof branch of
        // NickPlayerInfoListener.
        if(NickPlugin.getPlugin().getStarter().isUUIDSpoof()) {

            UUID uuid = event.getPacket().getUUIDs().read(0);
            NickData nickData = NickRegistry.get(uuid);

            // Swap in the fake UUID unless the receiver is meant to see the real player
            if (nickData.getGameProfile() != null) {
                // A nicked player whose fake UUID has not been assigned yet is sent with its real
                // UUID.
                if (nickData.getFakeUUID() != null) {
                    if (!NickRegistry.get(player).getHiddenUuids().contains(uuid)) {
                        event.getPacket().getUUIDs().write(0, nickData.getFakeUUID());
                    }
                }
            }
        }
    }
}
