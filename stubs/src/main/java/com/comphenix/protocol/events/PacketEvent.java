package com.comphenix.protocol.events;

import java.util.Objects;

import org.bukkit.entity.Player;

/**
 * Stand-in of ProtocolLib's packet event: a packet on its way to a player. The listeners may
 * replace the packet or cancel the sending.
 */
public class PacketEvent {

    private final Player player;
    private PacketContainer packet;
    private boolean cancelled;

    /** Stand-in host: the event of sending this packet to this player. */
    public PacketEvent(PacketContainer packet, Player player) {
        this.packet = Objects.requireNonNull(packet, "packet");
        this.player = player;
    }

    /** The player who receives the packet. */
    public Player getPlayer() {
        return player;
    }

    public PacketContainer getPacket() {
        return packet;
    }

    /** The later listeners and the player get this packet instead. */
    public void setPacket(PacketContainer packet) {
        this.packet = Objects.requireNonNull(packet, "packet");
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** A cancelled packet is not sent (a later listener may still take the cancel back). */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
