/*
 * Teleport flag values that PositionPacket maps onto the server's own teleport-flag enum.
 */
package net.prisatra.nick.packet;

public enum PositionFlag {
    X,

    Y,

    Z,

    Y_ROT,

    X_ROT;
}
