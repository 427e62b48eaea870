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
 * Replaces the first game profile in outgoing player-info packets with the stored profile, when
 * one exists, so clients see that skin.
 */
class PlayerInfoSkinListener extends PacketAdapter {

    PlayerInfoSkinListener(Plugin plugin, PacketType... types) {
        super(plugin, types);
    }


    @Override
    public void onPacketSending(PacketEvent event) {

        // Only profile index 0 is looked at. Any other profiles pass through unchanged.
        UUID uuid = ((WrappedGameProfile) event.getPacket().getGameProfiles().read(0)).getUUID();
        ufe98 nickData = ufe99.ﺙ(uuid);

        if(nickData.ﺙ_3() != null) {
            event.getPacket().getGameProfiles().write(0, nickData.ﺙ_3());
        }
    }
}
