package org.bukkit.event;

/**
 * Stand-in of Bukkit's event: something that happens on the server, which the plug-in manager
 * passes to the listeners' handlers of its type.
 */
public abstract class Event {
}
