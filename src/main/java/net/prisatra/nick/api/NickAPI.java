/*
 * Implements API as a thin facade. Per-player state (nick name, fake UUID, bypass collection,
 * refresh flags) is read or written directly in the NickData that NickRegistry returns for a
 * player. Anything that changes packets, skins or game profiles is forwarded to the nick handler
 * the Starter picked for the server version. Each forwarded call resolves
 * NickPlugin.getPlugin().getStarter() at call time, so it only works after onEnable has built the
 * Starter, and a later setNickHandler takes effect immediately.
 */
package net.prisatra.nick.api;

import java.util.Map;
import java.util.UUID;

import net.prisatra.nick.NickPlugin;
import net.prisatra.nick.data.NickData;
import net.prisatra.nick.data.NickRegistry;

import org.bukkit.entity.Player;

public class NickAPI implements API {

    @Override
    public void nick(Player player, String toNick) {
        NickPlugin.getPlugin().getStarter().getNickHandler().nick(player, toNick);
    }

    @Override
    public void nick(Player player, String toNick, String toUUIDByPlayerName) {
        NickPlugin.getPlugin().getStarter().getNickHandler().nick(player, toNick, toUUIDByPlayerName);
    }

    @Override
    public void nick(Player player, String toNick, UUID toUUID) {
        NickPlugin.getPlugin().getStarter().getNickHandler().nick(player, toNick, toUUID);
    }

    @Override
    public void addBypass(Player bypassPlayer, Player nickedPlayer) {
        // A null or offline nicked player makes the call a silent no-op; otherwise it delegates to
        // the UUID overload with that player's unique id.
        if (nickedPlayer != null && nickedPlayer.isOnline()) {
            addBypass(bypassPlayer, nickedPlayer.getUniqueId());
        }
    }

    @Override
    public void removeBypass(Player bypassPlayer, Player nickedPlayer) {
        if (nickedPlayer != null && nickedPlayer.isOnline()) {
            removeBypass(bypassPlayer, nickedPlayer.getUniqueId());
        }
    }

    @Override
    public void addBypass(Player bypassPlayer, UUID nickedPlayerOriginalUUID) {
        // Edits the hidden UUID collection in the bypass player's NickData, not the nicked
        // player's; the UUID is not checked against any nicked player.
        NickRegistry.get(bypassPlayer).getHiddenUuids().add(nickedPlayerOriginalUUID);
    }

    @Override
    public void removeBypass(Player bypassPlayer, UUID nickedPlayerOriginalUUID) {
        NickRegistry.get(bypassPlayer).getHiddenUuids().remove(nickedPlayerOriginalUUID);
    }

    @Override
    public void clearBypass(Player bypassPlayer) {
        // Clears entries for this bypass player only; other players' collections are untouched.
        NickRegistry.get(bypassPlayer).getHiddenUuids().clear();
    }

    @Override
    public void unnick(Player player) {
        // Nick name and fake UUID are cleared before the handler's unnick runs, and the game
        // profile only after it returns. So during the handler call isNicked already reports false
        // while the stored profile is still there.
        NickData nickData = NickRegistry.get(player);
        nickData.setNickName(null);
        nickData.setFakeUUID(null);
        NickPlugin.getPlugin().getStarter().getNickHandler().unnick(player);
        nickData.setGameProfile(null);
    }

    @Override
    public boolean isNicked(Player player) {
        // A player counts as nicked exactly when their NickData holds a non-null nick name; unnick
        // sets it back to null.
        return NickRegistry.get(player).getNickName() != null;
    }

    @Override
    public void setSkin(Player player, String toSkin) {
        NickPlugin.getPlugin().getStarter().getNickHandler().setSkin(player, toSkin);
    }

    @Override
    public void setSkin(Player player, String value, String signature) {
        NickPlugin.getPlugin().getStarter().getNickHandler().setSkin(player, value, signature);
    }

    @Override
    public void refreshPlayer(Player player) {
        NickPlugin.getPlugin().getStarter().getNickHandler().refreshPlayer(player);
    }

    @Override
    public void refreshPlayer(Player player, int ticks) {
        NickPlugin.getPlugin().getStarter().getNickHandler().refreshPlayer(player, ticks);
    }

    @Override
    public Map<UUID, String> getNickedPlayers() {
        return NickPlugin.getPlugin().getStarter().getNickHandler().getNickedPlayers();
    }

    @Override
    public boolean nickAlreadyExists(String name) {
        return this.nickExists(name);
    }

    @Override
    public boolean nickExists(String name) {
        // Linear, case-insensitive scan over every NickData, skipping entries without a nick name,
        // so "alex" matches a stored "Alex" and returns true at the first hit.
        for (NickData nickData : NickRegistry.getAll())
            if (nickData.getNickName() != null) {
                if (name.equalsIgnoreCase(nickData.getNickName()))
                    return true;
            }
        return false;
    }

    @Override
    public void setGameProfileChanges(boolean value) {
        NickPlugin.getPlugin().getStarter().getNickHandler().setGameProfileChanges(value);
    }

    @Override
    public String getNickedName(Player player) {
        return NickRegistry.get(player).getNickName();
    }

    @Override
    public int getTabCompleteStatus() {
        return NickPlugin.getPlugin().getStarter().getNickHandler().getTabCompleteStatus();
    }

    @Override
    public void setTabCompleteStatus(int value) {
        NickPlugin.getPlugin().getStarter().getNickHandler().setTabCompleteStatus(value);
    }

    @Override
    public Player getPlayerOfOriginalName(String originalName) {
        // Returns the player of the first NickData in getAll() order whose original name matches
        // ignoring case, or null when none does.
        for (NickData nickData : NickRegistry.getAll()) {
            if (originalName.equalsIgnoreCase(nickData.getOriginalName())) {
                return nickData.getPlayer();
            }
        }
        return null;
    }

    @Override
    public Player getPlayerOfNickedName(String nickedName) {
        return NickPlugin.getPlugin().getStarter().getNickHandler().getNickedPlayer(nickedName);
    }

    /**
     * Same handler call as getPlayerOfNickedName.
     */
    @Override
    public Player getPlayerObjectOfNickedName(String name) {
        return NickPlugin.getPlugin().getStarter().getNickHandler().getNickedPlayer(name);
    }

    @Override
    public boolean isSkinChangingForPlayer() {
        return NickPlugin.getPlugin().getStarter().getNickHandler().isSkinChangingForPlayer();
    }

    @Override
    public void setSkinChangingForPlayer(boolean value) {
        NickPlugin.getPlugin().getStarter().getNickHandler().setSkinChangingForPlayer(value);
    }

    @Override
    public String getOriginalGameProfileName(Player player) {
        return NickPlugin.getPlugin().getStarter().getNickHandler().getOriginalGameProfileName(player);
    }

    @Override
    public String getGameProfileName(Player player) {
        return NickPlugin.getPlugin().getStarter().getNickHandler().getGameProfileName(player);
    }

    @Override
    public void setGameProfileName(Player player, String name) {
        NickPlugin.getPlugin().getStarter().getNickHandler().setGameProfileName(player, name);
    }

    @Override
    public void resetGameProfileName(Player player) {
        NickPlugin.getPlugin().getStarter().getNickHandler().resetGameProfileName(player);
    }

    @Override
    public void setDefaultValue(String value) {
        // The default value becomes the handler's texture name, and the default signature below
        // becomes its texture signature.
        NickPlugin.getPlugin().getStarter().getNickHandler().setTextureName(value);
    }

    @Override
    public void setDefaultSignature(String signature) {
        NickPlugin.getPlugin().getStarter().getNickHandler().setTextureSignature(signature);
    }

    @Override
    public boolean isQueueSystem() {
        return NickPlugin.getPlugin().getStarter().getNickHandler().isQueueSystem();
    }

    @Override
    public void setQueueSystem(boolean value) {
        NickPlugin.getPlugin().getStarter().getNickHandler().setQueueSystem(value);
    }

    @Override
    public boolean isMojangAPI() {
        return NickPlugin.getPlugin().getStarter().getNickHandler().isMojangAPI();
    }

    @Override
    public void setMojangAPI(boolean value) {
        NickPlugin.getPlugin().getStarter().getNickHandler().setMojangAPI(value);
    }

    @Override
    public void resetFakeUUID(Player player) {
        NickPlugin.getPlugin().getStarter().getNickHandler().resetFakeUUID(player);
    }

    @Override
    public UUID getFakeUUID(Player player) {
        // Reads the fake UUID straight from the registry, whereas setFakeUUID and resetFakeUUID go
        // through the handler.
        return NickRegistry.get(player).getFakeUUID();
    }

    @Override
    public void setFakeUUID(Player player, UUID uuid) {
        NickPlugin.getPlugin().getStarter().getNickHandler().setFakeUUID(player, uuid);
    }

    @Override
    public boolean isUUIDSpoof() {
        // UUID spoofing is read from and written to the Starter, not the nick handler.
        return NickPlugin.getPlugin().getStarter().isUUIDSpoof();
    }

    @Override
    public void setUUIDSpoof(boolean value) {
        NickPlugin.getPlugin().getStarter().setUUIDSpoof(value);
    }

    @Override
    public boolean isCurrentlyRefreshing(Player player) {
        NickData nickData = NickRegistry.get(player);
        // True while any of the four in-progress flags is set; for example, a player in the middle
        // of a skin change but not a nick still returns true.
        return nickData.isNicking() || nickData.isChangingSkin() || nickData.isUnnicking() || nickData.isChangingUUID();
    }
}
