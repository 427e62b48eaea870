package com.comphenix.protocol.events;

/**
 * Stand-in of ProtocolLib's listener priorities, in the order the listeners run.
 */
public enum ListenerPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
