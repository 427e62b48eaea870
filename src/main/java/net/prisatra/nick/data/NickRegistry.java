/*
 * Keeps one NickData per player UUID in a static map. Lookups create entries lazily. getAll copies
 * the current entries into an array. reset unnicks the player and restores the profile name before
 * dropping the entry.
 */
package net.prisatra.nick.data;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.prisatra.nick.NickPlugin;

import org.bukkit.entity.Player;

public class NickRegistry {
    private static final Map<UUID, NickData> entries = new HashMap<>();

    public static NickData get(Player player) {
        return get(player.getUniqueId());
    }

    /**
     * Never returns null: an unknown UUID gets a fresh NickData stored first, so every lookup can
     * grow the map.
     */
    public static NickData get(UUID uuid) {
        if (!entries.containsKey(uuid)) {
            entries.put(uuid, new NickData(uuid));
        }
        return entries.get(uuid);
    }

    public static NickData[] getAll() {
        NickData[] result = new NickData[entries.size()];
        int i = 0;
        Iterator<Map.Entry<UUID, NickData>> iterator = entries.entrySet().iterator();
        while (iterator.hasNext()) {
            result[i] = iterator.next().getValue();
            i++;
        }
        return result;
    }

    /**
     * Does nothing for a player who was never looked up. The unnick and the name restore run
     * before removal.
     */
    public static void reset(Player player) {
        if (entries.containsKey(player.getUniqueId())) {
            NickPlugin.getPlugin().getAPI().unnick(player);
            NickPlugin.getPlugin().getStarter().getNickHandler().resetGameProfileName(player);
            entries.remove(player.getUniqueId());
        }
    }
}
