/*
 * Rewrites the Brigadier suggestions in outgoing TAB_COMPLETE packets, read through
 * TabCompletePacket. Status 0 passes the packet through and -1 cancels it. Any other status
 * replaces each suggestion whose text equals an online nicked player's real name, ignoring case,
 * with one that carries the nick. The rebuilt Suggestions keep the original range and are set back
 * on the packet.
 */
package net.prisatra.nick.module.impl;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.prisatra.nick.NickPlugin;
import net.prisatra.nick.packet.TabCompletePacket;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

class TabCompleteSuggestionListener extends PacketAdapter {

    TabCompleteSuggestionListener(Plugin plugin, ListenerPriority priority, PacketType... types) {
        super(plugin, priority, types);
    }

    @Override
    public void onPacketSending(PacketEvent event) {

        if(NickPlugin.getPlugin().getStarter().getNickHandler().getTabCompleteStatus() == 0) {
            return;
        }

        if(NickPlugin.getPlugin().getStarter().getNickHandler().getTabCompleteStatus() == -1) {
            event.setCancelled(true);
            return;
        }

        TabCompletePacket wrapper = new TabCompletePacket(event.getPacket());

        List<Suggestion> suggestions = wrapper.getSuggestions().getList();

        // The mutable copy is edited while the original list is iterated, so removals do not
        // disturb the loop.
        List<Suggestion> newSuggestion = new ArrayList<>();

        for(Suggestion suggestion : suggestions) {
            newSuggestion.add(suggestion);
        }

        // Replace real names of nicked players with their nick
        for(Suggestion suggestion : suggestions) {

            for(UUID nick : NickPlugin.getPlugin().getStarter().getNickHandler().getNickedPlayers().keySet()) {

                Player nicked = Bukkit.getPlayer(nick);

                if(nicked != null) {
                    if(suggestion.getText().equalsIgnoreCase(nicked.getName())) {

                        // The whole text is the real name, in any case, so it becomes the nick.
                        String text = NickPlugin.getPlugin().getStarter().getNickHandler().getNickedPlayers().get(nicked.getUniqueId());

                        // The replacement is appended, so it moves to the end: [Alice, Steve, Zed]
                        // with Steve nicked as Bob becomes [Alice, Zed, Bob].
                        newSuggestion.remove(suggestion);

                        // Range and tooltip are copied, so the nick fills the same span of the
                        // input that the real name would have.
                        newSuggestion.add(new Suggestion(suggestion.getRange(), text, suggestion.getTooltip()));

                    }
                }
            }
        }

        // The overall range of the original Suggestions is kept.
        Suggestions newSuggestions = new Suggestions(wrapper.getSuggestions().getRange(), newSuggestion);

        wrapper.setContainerId(wrapper.getContainerId());
        wrapper.setSuggestions(newSuggestions);

        // Installs the wrapper's underlying packet as the one that is sent.
        event.setPacket(wrapper.getHandle());
    }
}
