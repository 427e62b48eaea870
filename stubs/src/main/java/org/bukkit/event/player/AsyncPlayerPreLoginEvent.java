package org.bukkit.event.player;

import java.util.UUID;

import org.bukkit.event.Event;

/**
 * Stand-in of Bukkit's pre-login event: a player is logging in with this name and UUID; no player
 * object exists yet. Called off the main thread.
 */
public class AsyncPlayerPreLoginEvent extends Event {

    private final String name;
    private final UUID uniqueId;

    public AsyncPlayerPreLoginEvent(String name, UUID uniqueId) {
        this.name = name;
        this.uniqueId = uniqueId;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }
}
