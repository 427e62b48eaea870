package org.bukkit;

/**
 * Stand-in of Bukkit's game modes.
 */
public enum GameMode {
    CREATIVE, SURVIVAL, ADVENTURE, SPECTATOR
}
