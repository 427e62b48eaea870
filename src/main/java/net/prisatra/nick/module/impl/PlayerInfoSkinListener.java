/*
 * Applies the same rewrite as NamedEntitySpawnSkinListener to PLAYER_INFO packets. The first game
 * profile's UUID keys a NickRegistry lookup, and a stored game profile, when present, replaces the
 * packet's profile.
 */
package net.prisatra.nick.module.impl;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import java.util.UUID;

import net.prisatra.nick.data.NickData;
import net.prisatra.nick.data.NickRegistry;

import org.bukkit.plugin.Plugin;

class PlayerInfoSkinListener extends PacketAdapter {

    PlayerInfoSkinListener(Plugin plugin, PacketType... types) {
        super(plugin, types);
    }


    @Override
    public void onPacketSending(PacketEvent event) {

        // Only index 0 of the profiles is read and written, whatever else the packet holds.
        UUID uuid = event.getPacket().getGameProfiles().read(0).getUUID();
        NickData nickData = NickRegistry.get(uuid);

        if(nickData.getGameProfile() != null) {
            event.getPacket().getGameProfiles().write(0, nickData.getGameProfile());
        }
    }
}
