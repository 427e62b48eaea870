/*
 * Registers TabCompleteSuggestionListener at HIGHEST priority for the same TAB_COMPLETE packet
 * type that TabCompleteStringModule listens on.
 */
package net.prisatra.nick.module.impl;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;

import net.prisatra.nick.NickPlugin;

public class TabCompleteSuggestionModule {

    public void register() {

        ProtocolLibrary.getProtocolManager().addPacketListener(new TabCompleteSuggestionListener(NickPlugin.getPlugin(), ListenerPriority.HIGHEST, PacketType.Play.Server.TAB_COMPLETE));
    }
}
