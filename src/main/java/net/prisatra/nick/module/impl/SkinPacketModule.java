/*
 * Registers the two skin listeners, which swap in stored game profiles on spawn and player-info
 * packets. Both run at ProtocolLib's default NORMAL priority, so they run ahead of
 * NickPacketModule's HIGHEST listeners when both modules are registered.
 */
package net.prisatra.nick.module.impl;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;

import net.prisatra.nick.NickPlugin;
import net.prisatra.nick.module.PacketModule;

public class SkinPacketModule implements PacketModule {

    public SkinPacketModule() {

    }

    @Override
    public void register() {
        ProtocolLibrary.getProtocolManager().addPacketListener(new NamedEntitySpawnSkinListener(NickPlugin.getPlugin(), PacketType.Play.Server.NAMED_ENTITY_SPAWN));
        ProtocolLibrary.getProtocolManager().addPacketListener(new PlayerInfoSkinListener(NickPlugin.getPlugin(), PacketType.Play.Server.PLAYER_INFO));
    }
}
