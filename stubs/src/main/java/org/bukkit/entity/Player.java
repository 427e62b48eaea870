package org.bukkit.entity;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Stand-in of Bukkit's player: the members the plug-in calls.
 */
public interface Player {

    UUID getUniqueId();

    /** The name of the player's live game profile. */
    String getName();

    /** True from the join until the player has left. */
    boolean isOnline();

    GameMode getGameMode();

    World getWorld();

    /** A copy of where the player is. */
    Location getLocation();

    PlayerInventory getInventory();

    /** Sends the player's client the inventory again. */
    void updateInventory();

    boolean getAllowFlight();

    /** Disallowing flight also ends flying. */
    void setAllowFlight(boolean flight);

    boolean isFlying();

    /** Throws IllegalArgumentException when flying is asked for while flight is not allowed. */
    void setFlying(boolean flying);

    int getLevel();

    void setLevel(int level);

    float getExp();

    void setExp(float exp);

    /** A copy of the effects the player has now. */
    Collection<PotionEffect> getActivePotionEffects();

    /** Adds the effect unless the player already has one of its type; true when it was added. */
    boolean addPotionEffect(PotionEffect effect);

    void removePotionEffect(PotionEffectType type);

    /** Sends the player's client a chat message. */
    void sendMessage(String message);

    /** The player's client no longer lists or shows the other player. */
    void hidePlayer(Player player);

    /** The player's client lists and shows a hidden player again. */
    void showPlayer(Player player);
}
