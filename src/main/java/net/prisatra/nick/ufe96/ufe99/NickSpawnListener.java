package net.prisatra.nick.ufe96.ufe99;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import java.util.UUID;

import net.prisatra.nick.NickPlugin;
import net.prisatra.nick.ufe94.ufe98;
import net.prisatra.nick.ufe94.ufe99;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Rewrites the UUID in spawn packets to the stored fake UUID, so the spawned entity matches the
 * fake player-info entry.
 */
class NickSpawnListener extends PacketAdapter {


    NickSpawnListener(Plugin plugin, ListenerPriority priority, PacketType... types) {
        super(plugin, priority, types);
    }

    @Override
    public void onPacketSending(PacketEvent event) {

        Player player = event.getPlayer();

        // Active only when this starter flag is set. Otherwise spawn packets keep the real UUID.
        if(NickPlugin.getPlugin().getStarter().ﺙ_4()) {

            UUID uuid = (UUID) event.getPacket().getUUIDs().read(0);
            ufe98 nickData = ufe99.ﺙ(uuid);

            // Swap in the fake UUID unless the receiver is meant to see the real player
            if (nickData.ﺙ_3() != null) {
                if (nickData.ﺘ() != null) {
                    if (!ufe99.ﺙ(player).ﺘ_2().contains(uuid)) {
                        event.getPacket().getUUIDs().write(0, nickData.ﺘ());
                    }
                }
            }
        }
    }
}
