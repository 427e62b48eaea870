package net.prisatra.nick.ufe96;

/**
 * Packet modules install their ProtocolLib listeners only when register is called.
 */
public interface PacketModule {
    void register();

}
