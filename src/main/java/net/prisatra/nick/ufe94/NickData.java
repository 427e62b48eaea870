package net.prisatra.nick.ufe94;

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
    private Player player;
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

    public void setGameProfile(WrappedGameProfile gameProfile) {
        this.gameProfile = gameProfile;
    }

    public void setSkinName(String skinName) {
        this.skinName = skinName;
    }

    public void setSkinUuid(UUID skinUuid) {
        this.skinUuid = skinUuid;
    }

    public void setSkins(String[] skins) {
        this.skins = skins;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setSkinChanged(boolean skinChanged) {
        this.skinChanged = skinChanged;
    }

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
}
