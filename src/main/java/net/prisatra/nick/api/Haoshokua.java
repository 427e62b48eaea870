/*
 * Declares the nick and skin operations an implementing class provides for Bukkit players, along
 * with lookups between players and their nicked names and access to game profile names. No
 * behavior or call order is defined here; both come from the implementation.
 */
package net.prisatra.nick.api;

import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

public interface Haoshokua {

	//Nick-Section

	void nick(Player player, String nick);

	void unnick(Player player);

	boolean isNicked(Player player);

	//Skin-Section

	void setSkin(Player player, String skin);

	void setSkin(Player player, String sourceSkin, String targetSkin);

	void refreshPlayer(Player player);

	Map<UUID, String> getNickedPlayers();

	boolean nickAlreadyExists(String nickedName);

	String getNickedName(Player player);

	/**
	 * The interface gives no meaning or range for this status id.
	 */
	int getTabCompleteStatus();

	void setTabCompleteStatus(int id);

	Player getPlayerObjectOfNickedName(String nickedName);

	boolean isSkinChangingForPlayer();

	void setSkinChangingForPlayer(boolean state);

	String getOriginalGameProfileName(Player player);

	String getGameProfileName(Player player);

	void setGameProfileName(Player player, String gameProfileName);

	void resetGameProfileName(Player player);
}
