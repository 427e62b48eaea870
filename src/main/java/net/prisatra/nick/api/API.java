/*
 * Declares the public surface other plugins call: nick and unnick, bypass lists, lookups by
 * original or nicked name, skin and game-profile changes, fake UUIDs and the global feature
 * switches. NickAPI implements it by reading NickRegistry or by forwarding to the Starter's active
 * nick handler.
 */
package net.prisatra.nick.api;

import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

public interface API {

	void nick(Player player, String nick);

	/**
	 * The third argument is a player name, not a UUID in string form.
	 */
	void nick(Player player, String nick, String nickedPlayerUUID); // custom UUID by name

	void nick(Player player, String nick, UUID nickedPlayerUUID); // custom UUID

	/**
	 * Bypass entries are stored on the bypass player and the nicked side is identified by UUID. In
	 * NickAPI, the Player overloads ignore a null or offline nicked player.
	 */
	void addBypass(Player bypassPlayer, Player nickedPlayer);

	void removeBypass(Player bypassPlayer, Player nickedPlayer);

	void addBypass(Player bypassPlayer, UUID nickedUUID);

	void removeBypass(Player bypassPlayer, UUID nickedUUID);

	Player getPlayerOfOriginalName(String originalName); // get Player object by original name

	Player getPlayerOfNickedName(String nickedName); // get Player object by nicked name

	@Deprecated
	Player getPlayerObjectOfNickedName(String nickedName); // get Player object by nicked name

	/**
	 * Empties the bypass player's whole collection in one call.
	 */
	void clearBypass(Player bypassPlayer);

	boolean nickExists(String nickname);

	void setGameProfileChanges(boolean gameProfileChanges);

	boolean isNicked(Player player);

	void unnick(Player player);

	void setSkin(Player player, String value);

	void setSkin(Player player, String value, String signature);

	void refreshPlayer(Player player);

	/**
	 * The tick count is passed to the handler unchanged.
	 */
	void refreshPlayer(Player player, int ticks);

	Map<UUID, String> getNickedPlayers();

	@Deprecated
	boolean nickAlreadyExists(String nickname);

	String getNickedName(Player player); // get the nicked name from a nicked player

	@Deprecated
	int getTabCompleteStatus();

	@Deprecated
	void setTabCompleteStatus(int length);

	boolean isSkinChangingForPlayer();

	void setSkinChangingForPlayer(boolean changeSkinForPlayer);

	String getOriginalGameProfileName(Player player);

	String getGameProfileName(Player player);

	void setGameProfileName(Player player, String gameProfileName);

	void resetGameProfileName(Player player);

	/**
	 * The default value and signature map to the handler's setTextureName and setTextureSignature.
	 */
	void setDefaultValue(String defaultValue);

	void setDefaultSignature(String defaultSignature);

	boolean isQueueSystem();

	void setQueueSystem(boolean queueSystem);

	boolean isMojangAPI();

	void setMojangAPI(boolean mojangApi);

	void resetFakeUUID(Player player);

	UUID getFakeUUID(Player player);

	void setFakeUUID(Player player, UUID fakeUUID);

	boolean isUUIDSpoof();

	void setUUIDSpoof(boolean uuidSpoof);

	boolean isCurrentlyRefreshing(Player player);
}
