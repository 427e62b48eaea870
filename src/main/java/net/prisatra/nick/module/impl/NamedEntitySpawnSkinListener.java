/*
 * Rewrites the first game profile of an outgoing NAMED_ENTITY_SPAWN packet, as registered by
 * SkinPacketModule. The profile's UUID keys a NickRegistry lookup, and when that entry holds a
 * stored game profile, that profile replaces the packet's profile entirely.
 */
package net.prisatra.nick.module.impl;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import java.util.UUID;

import net.prisatra.nick.data.NickData;
import net.prisatra.nick.data.NickRegistry;

import org.bukkit.plugin.Plugin;

class NamedEntitySpawnSkinListener extends PacketAdapter {

    NamedEntitySpawnSkinListener(Plugin plugin, PacketType... types) {
        // No priority is passed, so ProtocolLib's default NORMAL priority applies.
        super(plugin, types);
    }

    @Override
    public void onPacketSending(PacketEvent event) {

        UUID uuid = event.getPacket().getGameProfiles().read(0).getUUID();
        // The lookup result is dereferenced directly, so NickRegistry.get is expected to yield an
        // entry for this UUID.
        NickData nickData = NickRegistry.get(uuid);

        if(nickData.getGameProfile() != null) {
            event.getPacket().getGameProfiles().write(0, nickData.getGameProfile());


        }
    }

}
