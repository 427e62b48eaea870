package com.comphenix.protocol.utility;

import java.util.Arrays;

import standin.TeleportFlag;

/**
 * Stand-in of ProtocolLib's lookup of server classes. The stand-in server has one that the
 * plug-in looks up: the teleport flags, standin.TeleportFlag.
 */
public final class MinecraftReflection {

    private MinecraftReflection() {
    }

    /** The server class of the first of these names that is known. */
    public static Class<?> getMinecraftClass(String... names) {
        for (String name : names) {
            if (name.equals("EnumPlayerTeleportFlags")
                    || name.equals("PacketPlayOutPosition$EnumPlayerTeleportFlags")) {
                return TeleportFlag.class;
            }
        }
        throw new IllegalArgumentException("no server class named " + Arrays.toString(names));
    }
}
