package com.comphenix.protocol.utility;

import standin.Host;

/**
 * Stand-in of ProtocolLib's Minecraft version: the version the stand-in server runs.
 */
public final class MinecraftVersion {

    private final String version;

    private MinecraftVersion(String version) {
        this.version = version;
    }

    /** The version running now (standin.Host). */
    public static MinecraftVersion getCurrentVersion() {
        return new MinecraftVersion(Host.version());
    }

    /** Such as {@code (MC: 1.16.5)}. */
    @Override
    public String toString() {
        return "(MC: " + version + ")";
    }
}
