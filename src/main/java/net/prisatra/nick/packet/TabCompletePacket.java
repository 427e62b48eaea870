/*
 * Wraps a ProtocolLib container for the server's tab-complete response, reading and writing its
 * int id and its Brigadier Suggestions object.
 */
package net.prisatra.nick.packet;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.mojang.brigadier.suggestion.Suggestions;

public class TabCompletePacket extends AbstractPacket {

    public static final PacketType TYPE = PacketType.Play.Server.TAB_COMPLETE;

    /**
     * Create a new TAB_COMPLETE.
     */
    public TabCompletePacket() {
        super(new PacketContainer(TYPE), TYPE);
        handle.getModifier().writeDefaults();
    }

    /**
     * Create a TAB_COMPLETE packet from an existing container.
     * @param container - container.
     */
    public TabCompletePacket(PacketContainer container) {
        super(container, TYPE);
    }

    /**
     * Reads the packet's first int field; a freshly built packet holds the default value there
     * until it is set.
     */
    public int getContainerId() {
        return handle.getIntegers().read(0);
    }

    public void setContainerId(int value) {
        handle.getIntegers().write(0, value);
    }

    /**
     * The field is found by its Brigadier type rather than by position, and index 0 selects the
     * first field of that type.
     */
    public Suggestions getSuggestions() {
        return handle.getSpecificModifier(Suggestions.class).read(0);
    }

    public void setSuggestions(Suggestions suggestions) {
        handle.getSpecificModifier(Suggestions.class).write(0, suggestions);
    }
}
