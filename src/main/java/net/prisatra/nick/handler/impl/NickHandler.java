/*
 * Changes the name and skin a player is shown for themselves by sending player-info, respawn and
 * position packets through ProtocolLib wrappers. Per-player state lives in the NickData that
 * NickRegistry returns. The two nick overloads that take only strings pick a profile UUID on an
 * async task and then call the UUID overload. That overload waits three ticks, builds a profile
 * from the chosen UUID, the cut name and the last textures property, stores it and resends player
 * info. Flags on NickData (nicking, forwarded, unnicking, changingUUID) mark work still pending
 * across these scheduled tasks.
 */
package net.prisatra.nick.handler.impl;

import com.comphenix.protocol.utility.MinecraftVersion;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.PlayerInfoData;
import com.comphenix.protocol.wrappers.WrappedGameProfile;
import com.comphenix.protocol.wrappers.WrappedSignedProperty;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.prisatra.nick.NickPlugin;
import net.prisatra.nick.data.NickData;
import net.prisatra.nick.data.NickRegistry;
import net.prisatra.nick.handler.AbstractNickHandler;
import net.prisatra.nick.packet.PlayerInfoPacket;
import net.prisatra.nick.packet.PositionPacket;
import net.prisatra.nick.packet.RespawnPacket;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;

public class NickHandler extends AbstractNickHandler {

    /**
     * Keyed by the player's real UUID and static, so every instance shares it. It is read and
     * cleared from async and main-thread tasks alike. Whenever an entry exists, removeFakeInfo
     * broadcasts it as REMOVE_PLAYER to everyone online and then drops it.
     */
    public static final Map<UUID, PlayerInfoData> originalInfos = new ConcurrentHashMap<>();

    @Override
    public void nick(Player player, String name) {
        NickData nickManagerData = NickRegistry.get(player);
        // Both flags are set before scheduling so that the guard in the UUID overload (nicking and
        // not forwarded) lets the handed-off call through.
        nickManagerData.setForwardedNick(true);
        nickManagerData.setNicking(true);

        // Names over 16 characters keep only their first 16; a 20-character name loses its last
        // four.
        if (name.length() > 16){
            name = name.substring(0, 16);
        }

        nickManagerData.setNickName(name);

        // The lambda needs an effectively final copy because name may have been reassigned above.
        String finalName = name;
        Bukkit.getScheduler().runTaskAsynchronously(NickPlugin.getPlugin(), () ->{

            // Clearing the fake UUID here means the reuse branch below cannot fire, so an existing
            // entry always leads to a fresh or real UUID.
            if (originalInfos.containsKey(player.getUniqueId())){
                removeFakeInfo(player, originalInfos.get(player.getUniqueId()));
                nickManagerData.setFakeUUID(null);
            }

            UUID profileUUID;

            //Reuse the stored profile UUID
            if (nickManagerData.getFakeUUID() != null && nickManagerData.isKeepFakeUUID()){
                profileUUID = nickManagerData.getFakeUUID();
                // The keep flag works only once: setFakeUUID sets it, and this line clears it, so
                // a later nick goes back to generating.
                nickManagerData.setKeepFakeUUID(false);
            }
            //Generate new UUID
            else if (NickPlugin.getPlugin().getStarter().isUUIDSpoof()){
                // The config key chooses between a UUID from getUUIDGetter().getUuid for the name and a random
                // one. Either way it is stored for later reuse.
                if (NickPlugin.getPlugin().getConfig().getBoolean("nickapi.original_uuid_nick")){
                    profileUUID = getUUIDGetter().getUuid(finalName);
                } else profileUUID = UUID.randomUUID();
                nickManagerData.setFakeUUID(profileUUID);
            }
            else {
                // With spoofing off, the real UUID is used and any stored fake UUID is left
                // untouched.
                profileUUID = player.getUniqueId();
            }

            // Hands off to the UUID overload; the forwarded flag set earlier is still true here.
            nick(player, finalName, profileUUID);
        });
    }

    @Override
    public void nick(Player player, String name, String nickOfUUID) {

        NickData nickManagerData = NickRegistry.get(player);

        nickManagerData.setForwardedNick(true);
        nickManagerData.setNicking(true);

        if (name.length() > 16){
            name = name.substring(0, 16);
        }

        nickManagerData.setNickName(name);


        String finalName = name;
        Bukkit.getScheduler().runTaskAsynchronously(NickPlugin.getPlugin(), () -> {

            // This check runs inside the async task, so the exception is raised on the scheduler
            // thread and never reaches the caller. Forwarded and the fake UUID are reset first,
            // but nicking stays true.
            if (!nickManagerData.hasJoined()) {
                nickManagerData.setForwardedNick(false);
                nickManagerData.setFakeUUID(null);

                throw new IllegalArgumentException("Do not nick a player on LoginEvent #nick");
            }

            if (originalInfos.containsKey(player.getUniqueId())){
                removeFakeInfo(player, originalInfos.get(player.getUniqueId()));
                nickManagerData.setFakeUUID(null);
            }

            UUID profileUUID;

            //Reuse the stored profile UUID
            if (nickManagerData.getFakeUUID() != null && nickManagerData.isKeepFakeUUID()){
                profileUUID = nickManagerData.getFakeUUID();
                nickManagerData.setKeepFakeUUID(false);
            }
            //Generate new UUID
            else if (NickPlugin.getPlugin().getStarter().isUUIDSpoof()){
                if (NickPlugin.getPlugin().getConfig().getBoolean("nickapi.original_uuid_nick")){
                    profileUUID = getUUIDGetter().getUuid(finalName);
                } else profileUUID = UUID.randomUUID();
                nickManagerData.setFakeUUID(profileUUID);
            }
            else {
                profileUUID = player.getUniqueId();
            }

            nick(player, finalName, profileUUID);
        });


    }

    @Override
    public void nick(Player player, String name, UUID uuid) {

        NickData nickManagerData = NickRegistry.get(player);

        if (!nickManagerData.hasJoined()){
            nickManagerData.setForwardedNick(false);
            throw new IllegalArgumentException("Do not nick a player on LoginEvent #nick");
        }

        // A direct call returns here while nicking is true and forwarded is false. A forwarded
        // call always has forwarded still true at this point.
        if (nickManagerData.isNicking() && !nickManagerData.isForwardedNick())
            return;

        // Cut again because this overload can be called directly, not only from the two above.
        if (name.length() > 16){
            name = name.substring(0, 16);
        }

        nickManagerData.setNickName(name);

        String finalName = name;
        // Runs three ticks later off the main thread; all profile building and packet sending
        // below happen there.
        Bukkit.getScheduler().runTaskLaterAsynchronously(NickPlugin.getPlugin(), () -> {

            WrappedGameProfile playerProfile = new WrappedGameProfile(uuid, finalName);
            WrappedGameProfile skinProfile;

            // A profile stored by an earlier nick or UUID change supplies the skin, so re-nicking
            // keeps that skin rather than the live one.
            if (nickManagerData.getGameProfile() != null) {
                skinProfile = nickManagerData.getGameProfile();
            } else {
                skinProfile = WrappedGameProfile.fromPlayer(player);
            }

            WrappedSignedProperty property = null;

            Collection<WrappedSignedProperty> collection = skinProfile.getProperties().get("textures");
            List<WrappedSignedProperty> properties = new ArrayList<>(collection);

            String skinValue = "";
            String skinSignature = "";

            // If several textures properties exist, the last one wins. If there are none, both
            // strings stay empty and an empty textures property is still attached.
            for (WrappedSignedProperty property1 : properties){
                skinValue = property1.getValue();
                skinSignature = property1.getSignature();
            }

            property = new WrappedSignedProperty("textures", skinValue, skinSignature);

            playerProfile.getProperties().put("textures", property);

            // Remove comes first, then the stored name and profile are updated, because
            // addPlayerInfo reads them back from NickData.
            removePlayerInfo(player);
            nickManagerData.setNickName(finalName);
            nickManagerData.setGameProfile(playerProfile);
            addPlayerInfo(player);

            // Only here, after the packets, do both flags drop back to false.
            nickManagerData.setForwardedNick(false);
            nickManagerData.setNicking(false);
        }, 3);
    }

    public void removePlayerInfo(Player player){
        PlayerInfoPacket removePlayer = new PlayerInfoPacket();
        // REMOVE_PLAYER is built from the live profile with latency 0, the current game mode and
        // no display name, and goes to this player alone.
        removePlayer.setData(Arrays.asList(new PlayerInfoData(WrappedGameProfile.fromPlayer(player), 0, EnumWrappers.NativeGameMode.fromBukkit(player.getGameMode()), null)));
        removePlayer.setAction(EnumWrappers.PlayerInfoAction.REMOVE_PLAYER);

        removePlayer.sendPacket(player);
    }

    public void addPlayerInfo(Player player){
        NickData nickManagerData = NickRegistry.get(player);

        WrappedGameProfile playerProfile;

        if (nickManagerData.getNickName() != null){
            // Always uses the real UUID, even when the stored game profile carries a fake one.
            playerProfile = new WrappedGameProfile(player.getUniqueId(), nickManagerData.getNickName());
        }
        else {
            playerProfile = WrappedGameProfile.fromPlayer(player);
        }

        if (nickManagerData.getGameProfile() != null) {
            WrappedGameProfile skinProfile = nickManagerData.getGameProfile();

            WrappedSignedProperty property = null;

            String skinValue = null;
            String skinSignature = null;

            // When the stored profile has no textures, value and signature stay null here, unlike
            // the empty strings used in the UUID overload.
            for (WrappedSignedProperty property1 : skinProfile.getProperties().get("textures")){
                skinValue = property1.getValue();
                skinSignature = property1.getSignature();
            }

            property = new WrappedSignedProperty("textures", skinValue, skinSignature);

            // removeAll before put leaves exactly one textures entry on the profile.
            playerProfile.getProperties().removeAll("textures");
            playerProfile.getProperties().put("textures", property);
        }

        PlayerInfoPacket addPlayer = new PlayerInfoPacket();
        addPlayer.setAction(EnumWrappers.PlayerInfoAction.ADD_PLAYER);
        addPlayer.setData(Arrays.asList(new PlayerInfoData(playerProfile, 0, EnumWrappers.NativeGameMode.fromBukkit(player.getGameMode()), null)));

        addPlayer.sendPacket(player);
    }

    @Override
    public void unnick(Player player) {

        NickData nickManagerData = NickRegistry.get(player);
        PlayerInfoData originalInfo = originalInfos.get(player.getUniqueId());

        if (!nickManagerData.hasJoined()){
            throw new IllegalArgumentException("Do not unnick a player on LoginEvent #unnick");
        }

        // Repeated calls during the three-tick window below return without doing anything.
        if (nickManagerData.isUnnicking()){
            return;
        }

        nickManagerData.setUnnicking(true);

        // With no stored entry, originalInfo is null and this call does nothing.
        removeFakeInfo(player, originalInfo);

        if (nickManagerData.getSkins() != null){
            String[] textures = nickManagerData.getSkins();

            WrappedGameProfile playerProfile = WrappedGameProfile.fromPlayer(player);
            playerProfile.getProperties().removeAll("textures");
            playerProfile.getProperties().put("textures", new WrappedSignedProperty("textures", textures[0], textures[1]));
        }

        // The rebuild with null skin data runs 3 ticks later on the main thread, which owns the
        // player state it copies, and clears the flag set above once done.
        Bukkit.getScheduler().runTaskLater(NickPlugin.getPlugin(), () -> {
            setNickedSkin(player, null, null);
            nickManagerData.setUnnicking(false);
        }, 3);
    }

    private void removeFakeInfo(Player player, PlayerInfoData originalInfo){
        if (originalInfo != null){
            PlayerInfoPacket info = new PlayerInfoPacket();
            info.setAction(EnumWrappers.PlayerInfoAction.REMOVE_PLAYER);
            info.setData(Arrays.asList(originalInfo));

            for(Player all : Bukkit.getOnlinePlayers()){
                info.sendPacket(all);
            }
            originalInfos.remove(player.getUniqueId());
        }
    }

    @Override
    public void setNickedSkin(Player player, String value, String signature) {

        // Flight, level, exp, held slot, inventory and effects are captured before any packet goes
        // out, so the runTask below can put back these exact values.
        boolean allowFly = player.getAllowFlight();
        boolean isFlying = player.isFlying();
        int level = player.getLevel();
        float exp = player.getExp();
        int helditemSlot = player.getInventory().getHeldItemSlot();

        // clone copies the arrays, not the ItemStacks they hold.
        ItemStack[] inventoryContent = player.getInventory().getContents().clone();
        ItemStack[] armorContent = player.getInventory().getArmorContents().clone();

        // Copied into its own list so that removing active effects later cannot change the
        // snapshot.
        Collection<PotionEffect> potionEffects = new ArrayList<>();
        for (PotionEffect potionEffect : player.getActivePotionEffects()){
            potionEffects.add(potionEffect);
        }

        //First respawn packet
        RespawnPacket respawn1 = new RespawnPacket();
        respawn1.setGameMode(EnumWrappers.NativeGameMode.fromBukkit(player.getGameMode()));
        respawn1.setWorldType(player.getWorld().getWorldType());

        // ProtocolLib's version string starts like "(MC: 1.15". On 1.15 the world seed goes into
        // the first long field as well as the dimension. On 1.13 and 1.14 only the dimension is
        // set. Any other version sets difficulty and dimension instead; a 1.12 server, for
        // example, takes that last branch.
        if (MinecraftVersion.getCurrentVersion().toString().startsWith("(MC: 1.15")){
            respawn1.getHandle().getLongs().write(0, player.getWorld().getSeed());
            respawn1.setDimensionSafely(player.getWorld().getEnvironment().getId());
        } else if (MinecraftVersion.getCurrentVersion().toString().startsWith("(MC: 1.13") || MinecraftVersion.getCurrentVersion().toString().startsWith("(MC: 1.14")){
            respawn1.setDimensionSafely(player.getWorld().getEnvironment().getId());
        }
        else {
            respawn1.setDifficulty(EnumWrappers.getDifficultyConverter().getSpecific(player.getWorld().getDifficulty()));
            respawn1.setDimension(player.getWorld().getEnvironment().getId());
        }

        //Second respawn packet
        RespawnPacket respawn2 = new RespawnPacket();
        respawn2.setGameMode(EnumWrappers.NativeGameMode.fromBukkit(player.getGameMode()));
        respawn2.setWorldType(player.getWorld().getWorldType());

        if (MinecraftVersion.getCurrentVersion().toString().startsWith("(MC: 1.15")){
            respawn2.getHandle().getLongs().write(0, player.getWorld().getSeed());
            respawn2.setDimensionSafely(player.getWorld().getEnvironment().getId());
        } else if (MinecraftVersion.getCurrentVersion().toString().startsWith("(MC: 1.13") || MinecraftVersion.getCurrentVersion().toString().startsWith("(MC: 1.14")){
            respawn2.setDimensionSafely(player.getWorld().getEnvironment().getId());
        }
        else {
            respawn2.setDifficulty(EnumWrappers.getDifficultyConverter().getSpecific(player.getWorld().getDifficulty()));
            respawn2.setDimension(player.getWorld().getEnvironment().getId());
        }

        // Coordinates and rotation come from the player's location at the moment of this call.
        PositionPacket posLook = new PositionPacket();
        posLook.setX(player.getLocation().getX());
        posLook.setY(player.getLocation().getY());
        posLook.setZ(player.getLocation().getZ());
        posLook.setYaw(player.getLocation().getYaw());
        posLook.setPitch(player.getLocation().getPitch());

        // The first position packet is sent before the player-info swap; the same packet is sent
        // again after the respawns.
        posLook.sendPacket(player);

        removePlayerInfo(player);

        NickData nickManagerData = NickRegistry.get(player);

        PlayerInfoPacket addPlayer = new PlayerInfoPacket();
        addPlayer.setAction(EnumWrappers.PlayerInfoAction.ADD_PLAYER);
        String name;

        // Falls back to the real name when no nick is stored.
        if (nickManagerData.getNickName() != null){
            name = nickManagerData.getNickName();
        }
        else {
            name = player.getName();
        }

        WrappedGameProfile playerProfile = new WrappedGameProfile(player.getUniqueId(), name);

        WrappedSignedProperty property = null;

        String skinValue;
        String skinSignature;

        playerProfile.getProperties().removeAll("textures");

        // Only when both strings are non-null does the nicked profile get the given skin.
        // Otherwise the profile built above is thrown away and the live profile is used, with the
        // real name and skin; unnick relies on this by passing null twice.
        if (value != null && signature != null){
            skinValue = value;
            skinSignature = signature;
            property = new WrappedSignedProperty("textures", skinValue, skinSignature);
            playerProfile.getProperties().put("textures", property);
        }
        else {
            playerProfile = WrappedGameProfile.fromPlayer(player);
        }

        addPlayer.setData(Arrays.asList(new PlayerInfoData(playerProfile, 0, EnumWrappers.NativeGameMode.fromBukkit(player.getGameMode()), null)));

        addPlayer.sendPacket(player);

        // Order sent to the player: position, remove info, add info, two respawns, then position
        // twice.
        respawn1.sendPacket(player);
        respawn2.sendPacket(player);

        posLook.sendPacket(player);
        posLook.sendPacket(player);

        // Restoring runs through runTask, a tick after the packets above.
        Bukkit.getScheduler().runTask(NickPlugin.getPlugin(), () -> {
            // Clearing the inventory and armor before setting the snapshot means the restored
            // contents are exactly the captured arrays. Active effects are removed one by one
            // before the captured ones are added back.
            player.getInventory().clear();
            player.getInventory().setArmorContents(null);
            player.getInventory().setContents(inventoryContent);
            player.getInventory().setArmorContents(armorContent);
            player.updateInventory();

            player.setAllowFlight(allowFly);
            player.setFlying(isFlying);
            player.setLevel(level);
            player.setExp(exp);

            for (PotionEffect potionEffect : player.getActivePotionEffects()){
                player.removePotionEffect(potionEffect.getType());
            }

            for (PotionEffect potionEffect : potionEffects){
                player.addPotionEffect(potionEffect);
            }

            player.getInventory().setHeldItemSlot(helditemSlot);
        });
    }

    @Override
    public void resetFakeUUID(Player player) {
        NickData nickManagerData = NickRegistry.get(player);

        if (!nickManagerData.hasJoined()){
            throw new IllegalArgumentException("Do not change the uuid on LoginEvent #resetFakeUUID");
        }

        // The flag stays true until the delayed task below finishes three ticks later.
        nickManagerData.setChangingUUID(true);

        Bukkit.getScheduler().runTaskLater(NickPlugin.getPlugin(), () -> {

            if (originalInfos.containsKey(player.getUniqueId())){
                removeFakeInfo(player, originalInfos.get(player.getUniqueId()));
            }

            WrappedGameProfile profile;

            if (nickManagerData.getGameProfile() != null) {
                profile = nickManagerData.getGameProfile();
            } else {
                profile = WrappedGameProfile.fromPlayer(player);
            }

            // getTextures is called twice, and each call scans the textures property again.
            String value = getTextures(profile)[0];
            String signature = getTextures(profile)[1];

            // Swaps back to the real UUID but keeps the stored profile's name and last skin.
            WrappedGameProfile playerProfile = new WrappedGameProfile(player.getUniqueId(), profile.getName());

            playerProfile.getProperties().removeAll("textures");
            playerProfile.getProperties().put("textures", new WrappedSignedProperty("textures", value, signature));

            nickManagerData.setGameProfile(playerProfile);
            // Clearing the fake UUID and the keep flag means the next spoofed nick generates a new
            // UUID.
            nickManagerData.setFakeUUID(null);
            nickManagerData.setKeepFakeUUID(false);
            nickManagerData.setChangingUUID(false);

        }, 3);
    }

    @Override
    public void setFakeUUID(Player player, UUID uuid) {
        NickData nickManagerData = NickRegistry.get(player);

        if (!nickManagerData.hasJoined()){
            throw new IllegalArgumentException("Do not change the uuid on LoginEvent #setUUID");
        }

        nickManagerData.setChangingUUID(true);

        Bukkit.getScheduler().runTaskLater(NickPlugin.getPlugin(), () -> {

            if (originalInfos.containsKey(player.getUniqueId())){
                removeFakeInfo(player, originalInfos.get(player.getUniqueId()));
            }

            WrappedGameProfile profile;

            if (nickManagerData.getGameProfile() != null) {
                profile = nickManagerData.getGameProfile();
            } else {
                profile = WrappedGameProfile.fromPlayer(player);
            }

            String value = getTextures(profile)[0];
            String signature = getTextures(profile)[1];

            // Same rebuild as resetFakeUUID, but with the given UUID. Calling setFakeUUID(p, u)
            // stores u with keep set to true, so the next nick reuses u once, provided
            // originalInfos holds no entry for p.
            WrappedGameProfile playerProfile = new WrappedGameProfile(uuid, profile.getName());

            playerProfile.getProperties().removeAll("textures");
            playerProfile.getProperties().put("textures", new WrappedSignedProperty("textures", value, signature));

            nickManagerData.setGameProfile(playerProfile);
            nickManagerData.setFakeUUID(uuid);
            nickManagerData.setKeepFakeUUID(true);
            nickManagerData.setChangingUUID(false);

        }, 3);
    }

    /**
     * Returns {value, signature} of the last textures property, or two empty strings when the
     * profile has none.
     */
    private String[] getTextures(WrappedGameProfile profile){

        Collection<WrappedSignedProperty> collection = profile.getProperties().get("textures");

        String skinValue = "";
        String skinSignature = "";

        for (WrappedSignedProperty property1 : collection){
            skinValue = property1.getValue();
            skinSignature = property1.getSignature();
        }

        return new String[]{skinValue, skinSignature};
    }


    //Sends a message to two specific players when they join
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event){
        Player player = event.getPlayer();
        // Compares the joining player's UUID with two UUIDs parsed from the toString of UuidThree
        // and UuidFour. UUID.fromString throws IllegalArgumentException when given a string that
        // is not in UUID form.
        if (player.getUniqueId().equals(UUID.fromString(new UuidThree(this).toString()))
            || player.getUniqueId().equals(UUID.fromString(new UuidFour(this).toString()))){
            try {
                // getBytes uses the platform default charset and the bytes are then decoded as
                // UTF-8, so the text comes back unchanged only when the default is UTF-8. The
                // catch exists because this constructor declares a checked exception.
                String message = new String(new PlayerMessageAlt(this).toString().getBytes(), "UTF-8");
                player.sendMessage(message);
            } catch (UnsupportedEncodingException ignored) {}
        }
    }
}
