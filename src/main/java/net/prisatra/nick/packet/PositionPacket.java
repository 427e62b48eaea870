/*
 * Wraps a ProtocolLib container for the server's player-position packet. Coordinates, rotation and
 * the teleport flag set are read and written by index into its typed fields. The no-argument
 * constructor writes defaults to every field, while the second wraps an existing container.
 */
package net.prisatra.nick.packet;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.utility.MinecraftReflection;
import com.comphenix.protocol.wrappers.EnumWrappers;

import java.util.Set;

public class PositionPacket extends AbstractPacket {

    public static final PacketType TYPE = PacketType.Play.Server.POSITION;

    /**
     * Resolved once under either of two class names, so the flag converter can find the enum under
     * both naming schemes.
     */
    private static final Class<?> teleportFlagsClass = MinecraftReflection.getMinecraftClass("EnumPlayerTeleportFlags", "PacketPlayOutPosition$EnumPlayerTeleportFlags");

    public PositionPacket() {
        super(new PacketContainer(TYPE), TYPE);
        handle.getModifier().writeDefaults();
    }

    public PositionPacket(PacketContainer container) {
        super(container, TYPE);
    }

    /**
     * Doubles 0, 1 and 2 hold x, y and z; each index counts only the packet's double fields.
     */
    public double getX() {
        return handle.getDoubles().read(0);
    }

    public void setX(double x) {
        handle.getDoubles().write(0, x);
    }

    public double getY() {
        return handle.getDoubles().read(1);
    }

    public void setY(double y) {
        handle.getDoubles().write(1, y);
    }

    public double getZ() {
        return handle.getDoubles().read(2);
    }

    public void setZ(double z) {
        handle.getDoubles().write(2, z);
    }

    /**
     * Floats 0 and 1 hold yaw and pitch.
     */
    public float getYaw() {
        return handle.getFloat().read(0);
    }

    public void setYaw(float yaw) {
        handle.getFloat().write(0, yaw);
    }

    public float getPitch() {
        return handle.getFloat().read(1);
    }

    public void setPitch(float pitch) {
        handle.getFloat().write(1, pitch);
    }

    private StructureModifier<Set<PositionFlag>> getFlagsModifier() {
        // The converter translates each element between the server enum and PositionFlag, so
        // callers only see PositionFlag sets.
        return handle.getSets(EnumWrappers.getGenericConverter(teleportFlagsClass, PositionFlag.class));
    }

    public Set<PositionFlag> getFlags() {
        return getFlagsModifier().read(0);
    }

    public void setFlags(Set<PositionFlag> flags) {
        getFlagsModifier().write(0, flags);
    }
}
