package org.bukkit;

/**
 * Stand-in of Bukkit's world types.
 */
public enum WorldType {
    NORMAL, FLAT, LARGE_BIOMES, AMPLIFIED
}
