package org.bukkit.event;

/**
 * Stand-in of Bukkit's listener: an object whose {@link EventHandler} methods handle events.
 */
public interface Listener {
}
