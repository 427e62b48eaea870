package net.prisatra.nick.packet;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

import org.bukkit.entity.Player;

/**
 * Base of the packet wrappers: holds the ProtocolLib container that the setters write into.
 */
public abstract class AbstractPacket {

    protected PacketContainer handle;

    protected AbstractPacket(PacketContainer handle, PacketType type) {
        this.handle = handle;
    }

    public PacketContainer getHandle() {
        return handle;
    }

    /**
     * Sends the packet to this player alone, through the packet listeners.
     */
    public void sendPacket(Player receiver) {
        try {
            ProtocolLibrary.getProtocolManager().sendServerPacket(receiver, handle);
        } catch (Exception e) {
            throw new RuntimeException("Cannot send packet.", e);
        }
    }
}
