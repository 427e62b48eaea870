package org.bukkit.craftbukkit.entity;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import standin.StandInPlayer;
import standin.StandInServer;

/**
 * Stand-in of CraftBukkit's player on 1.20.6: the stand-in player with its live game profile.
 */
public class CraftPlayer extends StandInPlayer {

    private final GameProfile profile;

    /** A player with a new live profile of this UUID and name, without properties. */
    public CraftPlayer(StandInServer server, UUID id, String name) {
        super(server);
        this.profile = new GameProfile(id, name);
    }

    /** The live game profile: changes to it are the player's. */
    @Override
    public GameProfile getProfile() {
        return profile;
    }
}
