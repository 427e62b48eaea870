package net.prisatra.nick.ufe96.ufe99;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.WrappedGameProfile;

import java.util.UUID;

import net.prisatra.nick.ufe94.ufe98;
import net.prisatra.nick.ufe94.ufe99;

import org.bukkit.plugin.Plugin;

/**
 * Replaces the game profile in a named-entity spawn packet with the stored profile, if the spawned
 * player has one.
 */
class NamedEntitySpawnSkinListener extends PacketAdapter {

    NamedEntitySpawnSkinListener(Plugin plugin, PacketType... types) {
        super(plugin, types);
    }

    @Override
    public void onPacketSending(PacketEvent event) {

        UUID uuid = ((WrappedGameProfile) event.getPacket().getGameProfiles().read(0)).getUUID();
        ufe98 nickData = ufe99.ﺙ(uuid);

        // Without a stored profile, the packet is sent unchanged.
        if(nickData.ﺙ_3() != null) {
            event.getPacket().getGameProfiles().write(0, nickData.ﺙ_3());


        }
    }

}
