package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import com.google.common.collect.ImmutableSet;

import java.util.Set;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in of ProtocolLib's packet adapter: a packet listener of a plug-in, a priority and packet
 * types, that does nothing unless a subclass overrides onPacketSending.
 */
public abstract class PacketAdapter implements PacketListener {

    private final Plugin plugin;
    private final ListenerPriority priority;
    private final ImmutableSet<PacketType> types;

    public PacketAdapter(Plugin plugin, ListenerPriority priority, PacketType... types) {
        this.plugin = plugin;
        this.priority = priority;
        this.types = ImmutableSet.copyOf(types);
    }

    /** At NORMAL priority. */
    public PacketAdapter(Plugin plugin, PacketType... types) {
        this(plugin, ListenerPriority.NORMAL, types);
    }

    @Override
    public Plugin getPlugin() {
        return plugin;
    }

    @Override
    public ListenerPriority getPriority() {
        return priority;
    }

    @Override
    public Set<PacketType> getSendingTypes() {
        return types;
    }

    @Override
    public void onPacketSending(PacketEvent event) {
    }
}
