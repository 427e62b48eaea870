package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;

import java.util.Set;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in of ProtocolLib's packet listener: sees each packet of its types that the server sends.
 */
public interface PacketListener {

    Plugin getPlugin();

    ListenerPriority getPriority();

    /** The packet types it listens to when the server sends them. */
    Set<PacketType> getSendingTypes();

    /** Called for each packet of these types on its way to a player. */
    void onPacketSending(PacketEvent event);
}
