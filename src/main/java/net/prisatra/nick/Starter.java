/*
 * Picks the version-specific parts at construction time. Servers whose implementation package ends
 * in v1_7_R4 get the legacy nick handler with a skin packet module. All others get the regular
 * handler with a nick packet module and one of two tab-complete modules. The constructor registers
 * the handler as a Bukkit listener, registers the tab-complete module, then calls start() for the
 * packet module, so it must run after NickPlugin has set its static instance. shutdown() later
 * removes the ProtocolLib packet listeners owned by the plugin.
 */
package net.prisatra.nick;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.utility.MinecraftVersion;

import net.prisatra.nick.handler.AbstractNickHandler;
import net.prisatra.nick.handler.impl.NickApiLegacy;
import net.prisatra.nick.handler.impl.NickHandler;
import net.prisatra.nick.module.PacketModule;
import net.prisatra.nick.module.impl.NickPacketModule;
import net.prisatra.nick.module.impl.SkinPacketModule;
import net.prisatra.nick.module.impl.TabCompleteStringModule;
import net.prisatra.nick.module.impl.TabCompleteSuggestionModule;

import org.bukkit.Bukkit;

public class Starter {

    private AbstractNickHandler nickHandler;
    private PacketModule packetHandler;
    /**
     * Stays false until NickPlugin.initConfig copies the config flag in after construction.
     */
    private boolean uuidSpoof;
    /**
     * Set to true only in the 1.7.10 branch; on every other server it keeps its default false.
     */
    private boolean legacy;

    public Starter() {
        // 1.7.10 servers get the legacy handlers
        if (Bukkit.getServer().getClass().getPackage().getName().endsWith(".v1_7_R4")) {
            this.packetHandler = new SkinPacketModule();
            setLegacy(true);
            this.nickHandler = new NickApiLegacy();
            Bukkit.getPluginManager().registerEvents(this.nickHandler, NickPlugin.getPlugin());
            new TabCompleteStringModule().register();
        } else {
            this.packetHandler = new NickPacketModule();
            this.nickHandler = new NickHandler();
            Bukkit.getPluginManager().registerEvents(this.nickHandler, NickPlugin.getPlugin());
            // Only versions whose ProtocolLib string starts with 1.13 to 1.16 take the else
            // branch. Older and newer versions share TabCompleteStringModule with 1.7.10.
            if (!MinecraftVersion.getCurrentVersion().toString().startsWith("(MC: 1.13")
                    && !MinecraftVersion.getCurrentVersion().toString().startsWith("(MC: 1.14")
                    && !MinecraftVersion.getCurrentVersion().toString().startsWith("(MC: 1.15")
                    && !MinecraftVersion.getCurrentVersion().toString().startsWith("(MC: 1.16")) {
                new TabCompleteStringModule().register();
            } else {
                new TabCompleteSuggestionModule().register();
            }
        }
        this.start();
    }

    /**
     * Runs at the end of the constructor, after the handler and the tab-complete module have been
     * registered.
     */
    public void start() {
        this.packetHandler.register();
    }

    public void shutdown() {
        // Removal only runs when the protocol manager reports a non-null, non-empty listener
        // collection. removePacketListeners then drops the listeners whose owner is this plugin.
        if (!(ProtocolLibrary.getProtocolManager().getPacketListeners() == null) && !(ProtocolLibrary.getProtocolManager().getPacketListeners().isEmpty())) {
            ProtocolLibrary.getProtocolManager().removePacketListeners( NickPlugin.getPlugin());
        }
    }

    public AbstractNickHandler getNickHandler() {
        return nickHandler;
    }

    public PacketModule getPacketHandler() {
        return packetHandler;
    }

    public boolean isUUIDSpoof() {
        return uuidSpoof;
    }

    public boolean isLegacy() {
        return legacy;
    }

    /**
     * These setters only replace the field; they do not register or unregister anything with
     * Bukkit or ProtocolLib.
     */
    public void setNickHandler(AbstractNickHandler nickHandler) {
        this.nickHandler = nickHandler;
    }

    public void setPacketHandler(PacketModule packetHandler) {
        this.packetHandler = packetHandler;
    }

    public void setUUIDSpoof(boolean uuidSpoof) {
        this.uuidSpoof = uuidSpoof;
    }

    public void setLegacy(boolean legacy) {
        this.legacy = legacy;
    }
}
