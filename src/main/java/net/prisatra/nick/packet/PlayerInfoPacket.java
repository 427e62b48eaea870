/*
 * Wraps a ProtocolLib player-info packet, reading and writing its one action and its one entry
 * list at index 0 of their modifiers. One constructor builds a new packet, and the other wraps a
 * container that already exists.
 */
package net.prisatra.nick.packet;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.PlayerInfoData;

import java.util.List;

public class PlayerInfoPacket extends AbstractPacket {

    public static final PacketType TYPE = PacketType.Play.Server.PLAYER_INFO;

    public PlayerInfoPacket() {
        super(new PacketContainer(TYPE), TYPE);
        // Fills every field with default values, so a newly built packet already has them set
        // before setAction and setData are called.
        handle.getModifier().writeDefaults();
    }

    public PlayerInfoPacket(PacketContainer container) {
        super(container, TYPE);
    }

    public EnumWrappers.PlayerInfoAction getAction() {
        // The action decides how the client applies every entry in the data list.
        return handle.getPlayerInfoAction().read(0);
    }

    public void setAction(EnumWrappers.PlayerInfoAction action) {
        handle.getPlayerInfoAction().write(0, action);
    }

    /**
     * Reads the entry list at index 0; write a changed list back with setData.
     */
    public List<PlayerInfoData> getData() {
        return handle.getPlayerInfoDataLists().read(0);
    }

    public void setData(List<PlayerInfoData> infoList) {
        // Replaces the whole entry list, not individual entries.
        handle.getPlayerInfoDataLists().write(0, infoList);
    }
}
