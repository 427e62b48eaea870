package org.bukkit.event;

/**
 * Stand-in of Bukkit's event priorities, in the order the handlers run.
 */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
