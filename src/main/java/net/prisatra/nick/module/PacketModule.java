/*
 * Contract for units that attach their packet listeners via register.
 */
package net.prisatra.nick.module;

public interface PacketModule {
    void register();

}
