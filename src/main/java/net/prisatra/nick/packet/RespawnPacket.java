/*
 * Wraps a ProtocolLib container for the respawn packet, exposing dimension, difficulty, game mode
 * and world type through typed field modifiers. The no-argument constructor fills every field with
 * defaults so that a new packet is complete before any setter runs.
 */
package net.prisatra.nick.packet;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;

import org.bukkit.WorldType;

public class RespawnPacket extends AbstractPacket {

    public static final PacketType TYPE = PacketType.Play.Server.RESPAWN;

    public RespawnPacket() {
        super(new PacketContainer(TYPE), TYPE);
        handle.getModifier().writeDefaults();
    }

    public RespawnPacket(PacketContainer container) {
        super(container, TYPE);
    }

    /**
     * Reads the packet's first int field directly, so this only matches packets that store the
     * dimension as an int.
     */
    public int getDimension() {
        return handle.getIntegers().read(0);
    }

    public void setDimension(int i) {
        handle.getIntegers().write(0, i);
    }

    public EnumWrappers.Difficulty getDifficulty() {
        return handle.getDifficulties().read(0);
    }

    public void setDifficulty(EnumWrappers.Difficulty difficulty) {
        handle.getDifficulties().write(0, difficulty);
    }

    public EnumWrappers.NativeGameMode getGameMode() {
        return handle.getGameModes().read(0);
    }

    public void setGameMode(EnumWrappers.NativeGameMode nativeGameMode) {
        handle.getGameModes().write(0, nativeGameMode);
    }

    public WorldType getWorldType() {
        return handle.getWorldTypeModifier().read(0);
    }

    public void setWorldType(WorldType worldType) {
        handle.getWorldTypeModifier().write(0, worldType);
    }

    /**
     * Uses the dimension modifier with writeSafely, which skips the write rather than throwing
     * when the packet lacks that field, unlike setDimension.
     */
    public void setDimensionSafely(int i) {
        handle.getDimensions().writeSafely(0, i);
    }
}
