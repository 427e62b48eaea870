package org.bukkit;

/**
 * Stand-in of Bukkit's difficulties.
 */
public enum Difficulty {
    PEACEFUL, EASY, NORMAL, HARD
}
