package com.comphenix.protocol;

/**
 * Stand-in of ProtocolLib's entry point: the protocol manager of the running stand-in server.
 */
public final class ProtocolLibrary {

    private static volatile ProtocolManager manager = new ProtocolManager();

    private ProtocolLibrary() {
    }

    public static ProtocolManager getProtocolManager() {
        return manager;
    }

    /** Stand-in host: a new manager without listeners, for a server that starts. */
    public static void reset() {
        manager = new ProtocolManager();
    }
}
