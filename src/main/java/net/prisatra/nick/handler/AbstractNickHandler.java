package net.prisatra.nick.handler;

import com.comphenix.protocol.wrappers.WrappedGameProfile;
import com.comphenix.protocol.wrappers.WrappedSignedProperty;
import com.mojang.authlib.properties.Property;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.prisatra.nick.NickPlugin;
import net.prisatra.nick.data.NickData;
import net.prisatra.nick.data.NickRegistry;
import net.prisatra.nick.fetcher.SkinFetcher;
import net.prisatra.nick.fetcher.UuidFetcher;
import net.prisatra.nick.fetcher.impl.HybridSkinFetcher;
import net.prisatra.nick.fetcher.impl.MinetoolsUuidFetcher;
import net.prisatra.nick.fetcher.impl.MojangUuidFetcher;
import net.prisatra.nick.fetcher.impl.SessionSkinFetcher;
import net.minecraft.util.com.mojang.authlib.GameProfile;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

/**
 * Base for nick implementations. It keeps per-player state in NickRegistry and edits the
 * CraftPlayer GameProfile by reflection, while subclasses supply nick, unnick, nicked skin and
 * fake UUID handling.
 */
public abstract class AbstractNickHandler implements Listener {

    /**
     * Package segment after org.bukkit.craftbukkit, e.g. org.bukkit.craftbukkit.v1_8_R3 gives
     * v1_8_R3; empty on newer servers, whose package names no version.
     */
    private String serverVersion = Bukkit.getServer().getClass().getPackage().getName().replace("org.bukkit.craftbukkit", "").replace(".", "");

    private int tabCompleteStatus;
    private boolean gameProfileChanges;
    private boolean skinChangingForPlayer;
    private String textureName;
    private String textureSignature;
    private boolean queueSystem;
    private boolean mojangAPI;
    private SkinFetcher skinGetter;
    private UuidFetcher uuidGetter;

    public AbstractNickHandler() {
        // Only v1_7_R4 gets the legacy fetchers. Every other version uses the modern ones.
        if (serverVersion.equalsIgnoreCase("v1_7_R4")) {
            skinGetter = new SessionSkinFetcher();
            uuidGetter = new MinetoolsUuidFetcher();
        } else {
            skinGetter = new HybridSkinFetcher();
            uuidGetter = new MojangUuidFetcher();
        }
    }

    /**
     * Get a player with the nicked name
     *
     * @param nickName Nick name
     */
    public Player getNickedPlayer(String nickName) {
        Player nickedPlayer = null;

        // If several players match, the last one iterated wins. The result is null when no one has
        // that nick or the match is offline.
        for (NickData data : NickRegistry.getAll()) {
            if (data.getNickName() == null) continue;

            if (data.getNickName().equalsIgnoreCase(nickName)) {
                nickedPlayer = Bukkit.getPlayer(data.getUuid());
            }
        }

        return nickedPlayer;
    }

    /**
     * Get a original GameProfile name
     *
     * @param player A player.
     */
    public String getOriginalGameProfileName(Player player) {
        return NickRegistry.get(player).getOriginalName();
    }

    /**
     * Set a new GameProfile name
     *
     * @param player A player.
     * @param name   GameProfile name which you will give the player.
     */
    public void setGameProfileName(Player player, String name) {
        NickData nickData = NickRegistry.get(player);

        // The profile name may only change after join, never during login.
        if (!nickData.hasJoined())
            throw new IllegalArgumentException("Do not change GameProfile name on LoginEvent #setGameProfileName");

        // Names are cut to 16 characters, e.g. a 20-character name keeps its first 16.
        if (name.length() > 16) {
            name = name.substring(0, 16);
        }

        // The name is stored even when gameProfileChanges is off, in which case setProfileName
        // leaves the real profile untouched.
        nickData.setGameProfileName(name);

        setProfileName(player, name);
    }

    /**
     * Reset GameProfile name
     *
     * @param player A player.
     */
    public void resetGameProfileName(Player player) {
        NickData nickData = NickRegistry.get(player);

        if (!nickData.hasJoined())
            throw new IllegalArgumentException("Do not reset GameProfile name on LoginEvent #setGameProfileName");

        // Without a stored original name nothing is reset, and the stored profile name is kept.
        if (nickData.getOriginalName() != null) {
            setProfileName(player, nickData.getOriginalName());
            nickData.setGameProfileName(null);
        }
    }

    /**
     * Used to change the GameProfileName
     *
     * @param player A player.
     */
    public void setProfileName(Player player, String name) {
        // Does nothing at all unless gameProfileChanges is enabled.
        if (!gameProfileChanges)
            return;

        try {
            Class<?> cb = Class.forName(Bukkit.getServer().getClass().getPackage().getName() + ".entity.CraftPlayer");
            Method m = cb.getMethod("getProfile");

            // Legacy servers carry authlib relocated under net.minecraft.util, so the cast must
            // name that GameProfile class.
            if (NickPlugin.getPlugin().getStarter().isLegacy()) {
                setField((GameProfile) m.invoke(player), "name", name);
            } else {
                setField((com.mojang.authlib.GameProfile) m.invoke(player), "name", name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set a field of an object on runtime
     *
     * @param changedInterface An object.
     * @param fieldName        Name of the field you want to change.
     * @param newValue         New value for the field.
     */
    public void setField(Object changedInterface, String fieldName, Object newValue) {
        // Only fields declared on the object's own class are found, not inherited ones. Failures
        // are printed and swallowed, so the caller cannot tell the field stayed unchanged.
        try {
            Field field = changedInterface.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(changedInterface, newValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get the name of a GameProfile
     *
     * @param player A player.
     */
    public String getGameProfileName(Player player) {
        return NickRegistry.get(player).getGameProfileName();
    }


    /**
     * Refresh a player after changing name and skin
     *
     * @param player A player.
     * @param ticks  Timer until refresh
     */
    public void refreshPlayer(Player player, int ticks) {
        // No hasJoined check here. refreshPlayerVisibility throws inside the task instead if the
        // player has not joined.
        Bukkit.getScheduler().runTaskLater(
                NickPlugin.getPlugin(),
                () -> refreshPlayerVisibility(player),
                ticks
        );
    }

    /**
     * Refresh a player after changing name and skin
     *
     * @param player A player.
     */
    public void refreshPlayer(Player player) {
        NickData nickData = NickRegistry.get(player);

        if (!nickData.hasJoined())
            throw new IllegalArgumentException("Do not refresh a player on LoginEvent #refreshPlayer");

        // Queue mode waits off the main thread for pending nick, skin, unnick and UUID changes
        // before refreshing.
        if (isQueueSystem()) {
            Bukkit.getScheduler().runTaskAsynchronously(
                    NickPlugin.getPlugin(),
                    () -> {
                        // Wait up to 10 seconds for pending changes, then clear the flags
                        long someTimeInFuture = System.currentTimeMillis() + 10000;

                        // Busy-waits. All four loops share one 10 second deadline, so once it
                        // passes, any flag still set is cleared immediately.
                        while (nickData.isNicking()) {
                            if (someTimeInFuture < System.currentTimeMillis()) {
                                nickData.setNicking(false);
                                break;
                            }
                        }
                        while (nickData.isChangingSkin()) {
                            if (someTimeInFuture < System.currentTimeMillis()) {
                                nickData.setChangingSkin(false);
                                break;
                            }
                        }
                        while (nickData.isUnnicking()) {
                            if (someTimeInFuture < System.currentTimeMillis()) {
                                nickData.setUnnicking(false);
                                break;
                            }
                        }
                        while (nickData.isChangingUUID()) {
                            if (someTimeInFuture < System.currentTimeMillis()) {
                                nickData.setChangingUUID(false);
                                break;
                            }
                        }

                        // Visibility must change on the main thread, so the refresh is handed back
                        // to it.
                        Bukkit.getScheduler().runTask(
                                NickPlugin.getPlugin(),
                                () -> refreshPlayerVisibility(player)
                        );
                    }
            );
        } else {
            // Without the queue, a fixed 20 tick delay gives pending changes time to apply.
            Bukkit.getScheduler().runTaskLater(
                    NickPlugin.getPlugin(),
                    () -> refreshPlayerVisibility(player),
                    20L
            );
        }
    }

    /**
     * Hiding and then showing the player to everyone else makes their clients receive the player
     * again with the current name and skin.
     */
    private void refreshPlayerVisibility(Player player) {
        if (!NickRegistry.get(player).hasJoined())
            throw new IllegalArgumentException("Do not refresh a player on LoginEvent #refreshPlayer");

        // Players who went offline before the task ran are skipped.
        if (Bukkit.getPlayer(player.getUniqueId()) != null) {
            try {
                for (Player players : Bukkit.getServer().getOnlinePlayers()) {
                    if (players != player) {
                        players.hidePlayer(player);
                    }
                }

                // Show the player again only if still online
                if (Bukkit.getPlayer(player.getUniqueId()) != null) {
                    for (Player players : Bukkit.getServer().getOnlinePlayers()) {
                        if (players != player) {
                            players.showPlayer(player);
                        }
                    }
                }
            } catch (Exception e) {
                System.out.println("[NickAPI] Could not refresh player. Please do it manually.");
            }
        }
    }

    /**
     * Set a skin for a player
     *
     * @param player A player.
     * @param toSkin Name of the player whose skin is used.
     */
    public void setSkin(Player player, String toSkin) {
        // Both flags are set before the lookup. That way the three-argument setSkin below is not
        // skipped as a competing change, and queued refreshes wait for it.
        NickData nickData = NickRegistry.get(player);
        nickData.setChangingSkin(true);
        nickData.setLoadingSkin(true);

        // Cut to 16 characters before the name lookup.
        if (toSkin.length() > 16) {
            toSkin = toSkin.substring(0, 16);
        }

        final String finalSkin = toSkin;
        Bukkit.getScheduler().runTaskAsynchronously(
                NickPlugin.getPlugin(),
                () -> {
                    // Both lookups block, so they run async, and the UUID is passed without
                    // dashes.
                    String[] skinData = getSkinGetter().getSkinData(getUUIDGetter().getUuid(finalSkin).toString().replace("-", ""));

                    setSkin(player, skinData[0], skinData[1]);
                }
        );
    }

    /**
     * Adds a skin for a player
     *
     * @param player A  player.
     */
    public void setSkin(Player player, String texture, String signature) {
        NickData nickData = NickRegistry.get(player);

        // Clears the flag that setSkin(Player, String) raised, so it is not left set when this
        // throws.
        if (!nickData.hasJoined()) {
            nickData.setChangingSkin(false);
            throw new IllegalArgumentException("Do not set a skin on LoginEvent #setSkin");
        }

        // Skip if another skin change is running that was not started by setSkin(Player, String)
        if (nickData.isChangingSkin()) {
            // Another skin change is running, so this call is dropped rather than queued.
            if (!nickData.isLoadingSkin()) {
                return;
            }
        }

        nickData.setChangingSkin(true);
        // The profile edit runs 3 ticks later, off the main thread.
        Bukkit.getScheduler().runTaskLaterAsynchronously(
                NickPlugin.getPlugin(),
                () -> {
                    WrappedGameProfile wrappedGameProfile;
                    // The stored profile is reused if present. Otherwise a profile is built from
                    // the fake UUID and nick name when both exist, else from the real UUID and
                    // name.
                    if (nickData.getGameProfile() != null) {
                        wrappedGameProfile = nickData.getGameProfile();
                    } else {
                        if (nickData.getFakeUUID() != null && nickData.getNickName() != null)
                            wrappedGameProfile = new WrappedGameProfile(nickData.getFakeUUID(), nickData.getNickName());
                        else
                            wrappedGameProfile = new WrappedGameProfile(player.getUniqueId(), player.getName());
                    }

                    // Existing textures are removed first, so the profile holds exactly one.
                    wrappedGameProfile.getProperties().removeAll("textures");
                    wrappedGameProfile.getProperties().put("textures", new WrappedSignedProperty("textures", texture, signature));

                    nickData.setGameProfile(wrappedGameProfile);

                    // With skinChangingForPlayer on, the player's own live profile also gets the
                    // skin, followed by setNickedSkin with nulls.
                    if (isSkinChangingForPlayer()) {
                        try {
                            Class<?> cb = Class.forName(Bukkit.getServer().getClass().getPackage().getName() + ".entity.CraftPlayer");
                            Method m = cb.getMethod("getProfile");
                            // Legacy servers carry authlib relocated under net.minecraft.util.
                            if (NickPlugin.getPlugin().getStarter().isLegacy()) {
                                GameProfile profile = (GameProfile) m.invoke(player);
                                profile.getProperties().removeAll("textures");
                                profile.getProperties().put("textures", new net.minecraft.util.com.mojang.authlib.properties.Property("textures", texture, signature));
                            } else {
                                com.mojang.authlib.GameProfile profile = (com.mojang.authlib.GameProfile) m.invoke(player);
                                profile.getProperties().removeAll("textures");
                                profile.getProperties().put("textures", new Property("textures", texture, signature));
                            }
                            // The rebuild copies the player's state, which the main thread owns.
                            Bukkit.getScheduler().runTask(NickPlugin.getPlugin(), () -> setNickedSkin(player, null, null));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // Keeps the flags set for 25 ms longer, which queued refreshes wait on.
                        Thread.sleep(25);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    nickData.setChangingSkin(false);
                    nickData.setLoadingSkin(false);
                },
                3L
        );
    }

    /**
     * Nick a player
     *
     * @param player   A  player.
     * @param nickName A  nick name.
     */
    public abstract void nick(Player player, String nickName);

    /**
     * Nick a player
     *
     * @param player   A  player.
     * @param nickName A  nick name.
     * @param skin     A  skin name.
     */
    public abstract void nick(Player player, String nickName, String skin);

    /**
     * Nick a player
     *
     * @param player   A  player.
     * @param nickName A  nick name.
     * @param uuid     A  uuid of the skin name.
     */
    public abstract void nick(Player player, String nickName, UUID uuid);


    /**
     * Unnick a player
     *
     * @param player A  player.
     */
    public abstract void unnick(Player player);

    /**
     * Set the skin of a nicked player
     *
     * @param player    A  player.
     * @param textures  A Minecraft skin texture.
     * @param signature A Minecraft skin signature.
     */
    public abstract void setNickedSkin(Player player, String textures, String signature);

    /**
     * Reset the fake uuid of a player
     *
     * @param player    A  player.
     */
    public abstract void resetFakeUUID(Player player);

    /**
     * Set the fake uuid of a player
     *
     * @param player    A  player.
     */
    public abstract void setFakeUUID(Player player, UUID uuid);

    /**
     * Get nicked players with their nicknames
     *
     * @return A map of UUID as key and NickName as value
     */
    public Map<UUID, String> getNickedPlayers() {
        // Lists only players with a nick name, in a fresh map built on each call.
        Map<UUID, String> playerMap = new HashMap<>();
        for (NickData nd : NickRegistry.getAll()) {
            if (nd.getNickName() != null) {
                playerMap.put(nd.getUuid(), nd.getNickName());
            }
        }
        return playerMap;
    }

    public String getServerVersion() {
        return this.serverVersion;
    }

    public int getTabCompleteStatus() {
        return this.tabCompleteStatus;
    }

    public boolean isGameProfileChanges() {
        return this.gameProfileChanges;
    }

    public boolean isSkinChangingForPlayer() {
        return this.skinChangingForPlayer;
    }

    public String getTextureName() {
        return this.textureName;
    }

    public String getTextureSignature() {
        return this.textureSignature;
    }

    public boolean isQueueSystem() {
        return this.queueSystem;
    }

    public boolean isMojangAPI() {
        return this.mojangAPI;
    }

    public SkinFetcher getSkinGetter() {
        return this.skinGetter;
    }

    public UuidFetcher getUUIDGetter() {
        return this.uuidGetter;
    }

    public void setServerVersion(String serverVersion) {
        this.serverVersion = serverVersion;
    }

    public void setTabCompleteStatus(int tabCompleteStatus) {
        this.tabCompleteStatus = tabCompleteStatus;
    }

    public void setGameProfileChanges(boolean gameProfileChanges) {
        this.gameProfileChanges = gameProfileChanges;
    }

    public void setSkinChangingForPlayer(boolean skinChangingForPlayer) {
        this.skinChangingForPlayer = skinChangingForPlayer;
    }

    public void setTextureName(String textureName) {
        this.textureName = textureName;
    }

    public void setTextureSignature(String textureSignature) {
        this.textureSignature = textureSignature;
    }

    public void setQueueSystem(boolean queueSystem) {
        this.queueSystem = queueSystem;
    }

    public void setMojangAPI(boolean mojangAPI) {
        this.mojangAPI = mojangAPI;
    }

    public void setSkinGetter(SkinFetcher skinGetter) {
        this.skinGetter = skinGetter;
    }

    public void setUUIDGetter(UuidFetcher uuidGetter) {
        this.uuidGetter = uuidGetter;
    }
}
