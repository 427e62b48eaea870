package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.events.PacketListener;
import com.google.common.collect.ImmutableSet;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

import standin.PacketReceiver;

/**
 * Stand-in of ProtocolLib's protocol manager: holds the packet listeners and sends packets to
 * players through them. Safe to use from any thread.
 */
public class ProtocolManager {

    /** In the order they were added. */
    private final CopyOnWriteArrayList<PacketListener> listeners = new CopyOnWriteArrayList<>();

    ProtocolManager() {
    }

    /** Adds the listener, unless it is already there. */
    public void addPacketListener(PacketListener listener) {
        listeners.addIfAbsent(Objects.requireNonNull(listener, "listener"));
    }

    /** Removes every listener of this plug-in. */
    public void removePacketListeners(Plugin plugin) {
        listeners.removeIf(listener -> Objects.equals(listener.getPlugin(), plugin));
    }

    public ImmutableSet<PacketListener> getPacketListeners() {
        return ImmutableSet.copyOf(listeners);
    }

    /**
     * Sends the packet to the player. The listeners of the packet's type see it first, on one
     * event, by priority (LOWEST first, MONITOR last) and in the order they were added within a
     * priority; each may replace the packet or cancel the sending. A listener that throws is
     * reported on System.err and the others go on. Unless the event ends cancelled, a player who
     * is a standin.PacketReceiver then receives the event's packet.
     */
    public void sendServerPacket(Player receiver, PacketContainer packet) {
        Objects.requireNonNull(receiver, "receiver");
        PacketEvent event = new PacketEvent(packet, receiver);
        List<PacketListener> listening = listeners.stream()
                .filter(listener -> listener.getSendingTypes().contains(packet.getType()))
                .sorted(Comparator.comparing(PacketListener::getPriority))
                .collect(Collectors.toList());
        for (PacketListener listener : listening) {
            try {
                listener.onPacketSending(event);
            } catch (Throwable e) {
                System.err.println("Packet listener " + listener.getClass().getName() + " failed on "
                        + packet.getType() + " to " + receiver.getName() + ":");
                e.printStackTrace();
            }
        }
        if (!event.isCancelled() && receiver instanceof PacketReceiver client) {
            client.receivePacket(event.getPacket());
        }
    }
}
