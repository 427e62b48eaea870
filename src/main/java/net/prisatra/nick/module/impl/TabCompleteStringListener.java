/*
 * Filters the string-array form of outgoing TAB_COMPLETE packets according to the nick handler's
 * tab-complete status. Status 0 passes the packet through and -1 cancels it. Status 1 strips the
 * real names of online nicked players. Status 2 replaces a list that contains any online player's
 * name with the names shown for all online players. The status is read again for each branch, and
 * any other value leaves the packet unchanged.
 */
package net.prisatra.nick.module.impl;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.prisatra.nick.NickPlugin;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

class TabCompleteStringListener extends PacketAdapter {
    TabCompleteStringListener(Plugin plugin, ListenerPriority priority, PacketType... types) {
        super(plugin, priority, types);
    }

    @Override
    public void onPacketSending(PacketEvent event) {

        if(NickPlugin.getPlugin().getStarter().getNickHandler().getTabCompleteStatus() == 0) {
            return;
        }

        if(NickPlugin.getPlugin().getStarter().getNickHandler().getTabCompleteStatus() == -1) {
            // A cancelled packet is not sent, so the receiver gets no completions at all.
            event.setCancelled(true);
            return;
        }

        List<String> results = Arrays.asList(event.getPacket().getStringArrays().read(0));
        // The copy is needed because the Arrays.asList view is fixed-size and would reject the
        // remove and clear calls below.
        List<String> newResults = new ArrayList<>();

        for(String result : results) {
            newResults.add(result);
        }

        // Status 1: hide the real names of nicked players
        if(NickPlugin.getPlugin().getStarter().getNickHandler().getTabCompleteStatus() == 1) {
            // getNickedPlayers maps each nicked player's UUID to the nick name; only the keys are
            // used here.
            for(UUID nick : NickPlugin.getPlugin().getStarter().getNickHandler().getNickedPlayers().keySet()) {

                Player nicked = Bukkit.getPlayer(nick);

                if(nicked != null) {

                    // The match is case-sensitive, and remove drops only the first occurrence, so
                    // a real name listed twice leaves one copy.
                    if(newResults.contains(nicked.getName())) {
                        newResults.remove(nicked.getName());
                    }
                }
            }
            String[] resultArray = new String[newResults.size()];

            for(int i =0; i < newResults.size(); i++) {
                resultArray[i] = newResults.get(i);
            }

            // Index 0 of the string arrays holds the completions, so this write replaces the whole
            // list.
            event.getPacket().getStringArrays().write(0, resultArray);
        }

        // Status 2: when player names are suggested, replace them with the displayed names of all online players
        if(NickPlugin.getPlugin().getStarter().getNickHandler().getTabCompleteStatus() == 2) {

            boolean foundNick = false;

            // Any single online real name, nicked or not, triggers the swap.
            for(Player pls : Bukkit.getOnlinePlayers()) {
                if(newResults.contains(pls.getName())) {
                    foundNick = true;
                }
            }

            if(foundNick) {
                // Example: results [Steve, help] with Steve nicked as Bob and Alex online become
                // [Bob, Alex], and entries that are not names are dropped.
                newResults.clear();

                for (Player pls : Bukkit.getOnlinePlayers()) {
                    if (NickPlugin.getPlugin().getStarter().getNickHandler().getNickedPlayers().containsKey(pls.getUniqueId())) {
                        newResults.add(NickPlugin.getPlugin().getStarter().getNickHandler().getNickedPlayers().get(pls.getUniqueId()));
                    } else {
                        newResults.add(pls.getName());
                    }
                }
            }

            String[] resultArray = new String[newResults.size()];

            for(int i =0; i < newResults.size(); i++) {
                resultArray[i] = newResults.get(i);
            }

            // The array is written even when no name matched, and in that case it equals the
            // original.
            event.getPacket().getStringArrays().write(0, resultArray);
        }
    }
}
