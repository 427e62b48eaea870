package com.comphenix.protocol.wrappers;

/**
 * Stand-in of ProtocolLib's player-info entry: a player's profile, latency, game mode and
 * display name (null: the profile's name) as the tab list shows them.
 */
public class PlayerInfoData {

    private final WrappedGameProfile profile;
    private final int latency;
    private final EnumWrappers.NativeGameMode gameMode;
    private final WrappedChatComponent displayName;

    public PlayerInfoData(WrappedGameProfile profile, int latency, EnumWrappers.NativeGameMode gameMode,
            WrappedChatComponent displayName) {
        this.profile = profile;
        this.latency = latency;
        this.gameMode = gameMode;
        this.displayName = displayName;
    }

    public WrappedGameProfile getProfile() {
        return profile;
    }

    public int getLatency() {
        return latency;
    }

    public EnumWrappers.NativeGameMode getGameMode() {
        return gameMode;
    }

    @Override
    public String toString() {
        return "PlayerInfoData{profile=" + profile + ", latency=" + latency + ", gameMode=" + gameMode
                + ", displayName=" + displayName + "}";
    }
}
