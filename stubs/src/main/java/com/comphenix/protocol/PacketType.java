package com.comphenix.protocol;

/**
 * Stand-in of ProtocolLib's packet types: the server packets the plug-in and the stand-in server
 * use. Each type is one constant, compared by identity; toString gives its name.
 */
public final class PacketType {

    private final String name;

    private PacketType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /** Packets of the play phase. */
    public static final class Play {

        private Play() {
        }

        /** Packets the server sends. */
        public static final class Server {

            public static final PacketType PLAYER_INFO = new PacketType("PLAYER_INFO");
            public static final PacketType NAMED_ENTITY_SPAWN = new PacketType("NAMED_ENTITY_SPAWN");
            public static final PacketType TAB_COMPLETE = new PacketType("TAB_COMPLETE");
            public static final PacketType RESPAWN = new PacketType("RESPAWN");
            public static final PacketType POSITION = new PacketType("POSITION");

            private Server() {
            }
        }
    }
}
