package standin;

/**
 * Stand-in host: the server's teleport flags of a POSITION packet (each marks a coordinate as
 * relative). MinecraftReflection.getMinecraftClass gives this class for the flag class's names.
 */
public enum TeleportFlag {
    X, Y, Z, Y_ROT, X_ROT
}
