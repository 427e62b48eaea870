/*
 * Registers TabCompleteStringListener for TAB_COMPLETE at HIGHEST priority; the class has
 * PacketModule's register shape but does not implement that interface.
 */
package net.prisatra.nick.module.impl;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;

import net.prisatra.nick.NickPlugin;

public class TabCompleteStringModule {

    public void register() {
        ProtocolLibrary.getProtocolManager().addPacketListener(new TabCompleteStringListener(NickPlugin.getPlugin(), ListenerPriority.HIGHEST, PacketType.Play.Server.TAB_COMPLETE));
    }
}
