package standin;

import com.comphenix.protocol.events.PacketContainer;

/**
 * Stand-in host: a player's client. The ProtocolLib stand-in hands it each packet that passed the
 * packet listeners.
 */
public interface PacketReceiver {

    void receivePacket(PacketContainer packet);
}
