/*
 * Holds one player's nick state as plain fields, each with its own getter and setter. No method
 * reads or writes more than one field, so callers must keep any order or consistency between flags
 * such as nicking, nicked and unnicking. NickRegistry creates one instance per UUID on first
 * lookup and removes it on reset. The volatile progress flags (nicking, unnicking, changingSkin,
 * loadingSkin, changingUUID) let one thread see when another has started or finished that step.
 */
package net.prisatra.nick.data;

import com.comphenix.protocol.wrappers.WrappedGameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * Per-player nick state, keyed by the player's UUID. The constructor sets only the UUID, so every
 * other reference field starts null, every flag false and the hidden list empty.
 */
public class NickData {
    /**
     * Null until setPlayer is called, because the constructor receives only the UUID, so an entry
     * can exist before any Player object is attached to it.
     */
    private Player player;
    /**
     * Matches the key NickRegistry stored this entry under when it created it; setUuid changes
     * this field but does not move the entry in the registry map.
     */
    private UUID uuid;
    private boolean nicked;
    private String nickName;
    /**
     * The volatile fields make writes visible to other threads without locking. The non-volatile
     * fields carry no such guarantee.
     */
    private volatile WrappedGameProfile gameProfile;
    private String skinName;
    private UUID skinUuid;
    /**
     * Null until setSkins is called, unlike hiddenUuids, which starts as an empty list.
     */
    private String[] skins;
    private String prefix;
    private boolean skinChanged;
    /**
     * The getter hands out this live list, not a copy, so callers' edits change this state
     * directly.
     */
    private List<UUID> hiddenUuids = new ArrayList<>();
    private boolean nameChanged;
    private volatile boolean sentPackets;
    private boolean visible;
    private volatile boolean spawned;
    private boolean sneaking;
    private volatile boolean dead;
    private volatile boolean dirty;
    /**
     * Kept apart from uuid, so setting a fake UUID never changes what getUuid returns or where the
     * registry keeps this entry.
     */
    private volatile UUID fakeUUID;
    private volatile boolean keepFakeUUID;
    private String originalName;
    private String gameProfileName;
    private volatile boolean joined;
    private volatile boolean nicking;
    private volatile boolean forwardedNick;
    private volatile boolean changingSkin;
    private volatile boolean loadingSkin;
    private volatile boolean unnicking;
    private volatile boolean changingUUID;
    /**
     * Starts false, so isLoginAllowed returns true for a new entry; no getter returns the raw
     * value, only its negation.
     */
    private volatile boolean preventJoinOnStartup;

    /**
     * A null uuid is stored as given, while hiddenUuids keeps the new list from its field
     * initializer.
     */
    public NickData(UUID uuid) {
        this.uuid = uuid;
    }

    public Player getPlayer() {
        return this.player;
    }

    public UUID getUuid() {
        return this.uuid;
    }

    public boolean isNicked() {
        return this.nicked;
    }

    public String getNickName() {
        return this.nickName;
    }

    public WrappedGameProfile getGameProfile() {
        return this.gameProfile;
    }

    public String getSkinName() {
        return this.skinName;
    }

    public UUID getSkinUuid() {
        return this.skinUuid;
    }

    /**
     * Returns the stored array itself, so writes into it change this object's skins.
     */
    public String[] getSkins() {
        return this.skins;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public boolean isSkinChanged() {
        return this.skinChanged;
    }

    public List<UUID> getHiddenUuids() {
        return this.hiddenUuids;
    }

    public boolean isNameChanged() {
        return this.nameChanged;
    }

    public boolean isSentPackets() {
        return this.sentPackets;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public boolean isSpawned() {
        return this.spawned;
    }

    public boolean isSneaking() {
        return this.sneaking;
    }

    public boolean isDead() {
        return this.dead;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public void setNicked(boolean nicked) {
        this.nicked = nicked;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Stores the reference only, so changes made to that profile object through another reference
     * are seen here too.
     */
    public void setGameProfile(WrappedGameProfile gameProfile) {
        this.gameProfile = gameProfile;
    }

    public void setSkinName(String skinName) {
        this.skinName = skinName;
    }

    public void setSkinUuid(UUID skinUuid) {
        this.skinUuid = skinUuid;
    }

    /**
     * Stores the caller's array without copying it, so later writes the caller makes to it change
     * this object's skins, just as writes through getSkins do.
     */
    public void setSkins(String[] skins) {
        this.skins = skins;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setSkinChanged(boolean skinChanged) {
        this.skinChanged = skinChanged;
    }

    /**
     * Accepts null, after which getHiddenUuids returns null instead of a list, so callers that
     * iterate it would fail.
     */
    public void setHiddenUuids(List<UUID> hiddenUuids) {
        // Replaces the list reference. Lists obtained earlier from the getter stop reflecting this
        // object.
        this.hiddenUuids = hiddenUuids;
    }

    public void setNameChanged(boolean nameChanged) {
        this.nameChanged = nameChanged;
    }

    public void setSentPackets(boolean sentPackets) {
        this.sentPackets = sentPackets;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setSpawned(boolean spawned) {
        this.spawned = spawned;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public void setDead(boolean dead) {
        this.dead = dead;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public UUID getFakeUUID() {
        return this.fakeUUID;
    }

    public void setFakeUUID(UUID fakeUUID) {
        this.fakeUUID = fakeUUID;
    }

    /**
     * Whether a fake UUID set through setFakeUUID is kept for the next nick.
     */
    public boolean isKeepFakeUUID() {
        return this.keepFakeUUID;
    }

    public void setKeepFakeUUID(boolean keepFakeUUID) {
        this.keepFakeUUID = keepFakeUUID;
    }

    public String getOriginalName() {
        return this.originalName;
    }

    public void setOriginalName(String originalName) {
        this.originalName = originalName;
    }

    public String getGameProfileName() {
        return this.gameProfileName;
    }

    public void setGameProfileName(String gameProfileName) {
        this.gameProfileName = gameProfileName;
    }

    /**
     * The only getter named with has instead of is; it returns the joined flag, which starts
     * false.
     */
    public boolean hasJoined() {
        return this.joined;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }

    public boolean isNicking() {
        return this.nicking;
    }

    public void setNicking(boolean nicking) {
        this.nicking = nicking;
    }

    /**
     * Set with the nicking flag by the two-argument nicks, so that the nick they hand on to is
     * not skipped as a competing one.
     */
    public boolean isForwardedNick() {
        return this.forwardedNick;
    }

    public void setForwardedNick(boolean forwardedNick) {
        this.forwardedNick = forwardedNick;
    }

    public boolean isChangingSkin() {
        return this.changingSkin;
    }

    public void setChangingSkin(boolean changingSkin) {
        this.changingSkin = changingSkin;
    }

    public boolean isLoadingSkin() {
        return this.loadingSkin;
    }

    public void setLoadingSkin(boolean loadingSkin) {
        this.loadingSkin = loadingSkin;
    }

    public boolean isUnnicking() {
        return this.unnicking;
    }

    public void setUnnicking(boolean unnicking) {
        this.unnicking = unnicking;
    }

    public boolean isChangingUUID() {
        return this.changingUUID;
    }

    public void setChangingUUID(boolean changingUUID) {
        this.changingUUID = changingUUID;
    }

    public void setPreventJoinOnStartup(boolean preventJoinOnStartup) {
        this.preventJoinOnStartup = preventJoinOnStartup;
    }

    /**
     * Returns the inverse of preventJoinOnStartup, so calling setPreventJoinOnStartup(true) makes
     * this return false until it is set back.
     */
    public boolean isLoginAllowed() {
        return !this.preventJoinOnStartup;
    }
}
