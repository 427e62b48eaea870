package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Stand-in of Bukkit's login event: the player is logging in and is not online yet. A handler
 * may refuse the login; the player then does not join.
 */
public class PlayerLoginEvent extends PlayerEvent {

    /** Whether the player may join, and if not, why. */
    public enum Result {
        ALLOWED, KICK_FULL, KICK_BANNED, KICK_WHITELIST, KICK_OTHER
    }

    private Result result = Result.ALLOWED;
    private String kickMessage = "";

    public PlayerLoginEvent(Player player) {
        super(player);
    }

    public Result getResult() {
        return result;
    }

    public String getKickMessage() {
        return kickMessage;
    }

    public void disallow(Result result, String message) {
        this.result = result;
        this.kickMessage = message;
    }
}
