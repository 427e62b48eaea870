package standin;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.PlayerInfoData;
import com.comphenix.protocol.wrappers.WrappedGameProfile;
import com.comphenix.protocol.wrappers.WrappedSignedProperty;
import com.mojang.brigadier.context.StringRange;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Stand-in host: a player of the stand-in server and its client, shared by the three versions'
 * CraftPlayer, which hold the live game profile. While connected, the client records each packet
 * and chat message it receives as text lines (see {@link #takeReceived}), described when received.
 */
public abstract class StandInPlayer implements Player, PacketReceiver {

    private final StandInServer server;
    private final int entityId;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private final Set<UUID> hidden = ConcurrentHashMap.newKeySet();
    private final List<String> received = new ArrayList<>();
    private volatile Location location = new Location(0.5, 64, 0.5, 0, 0);
    private volatile boolean allowFlight;
    private volatile boolean flying;
    private volatile int level;
    private volatile float exp;
    private volatile boolean online;
    private volatile boolean connected;
    private int tabCompletions;

    protected StandInPlayer(StandInServer server) {
        this.server = server;
        this.entityId = server.nextEntityId();
    }

    /** The live game profile, of the version's authlib kind. */
    public abstract Object getProfile();

    private WrappedGameProfile profile() {
        return WrappedGameProfile.fromHandle(getProfile());
    }

    @Override
    public UUID getUniqueId() {
        return profile().getUUID();
    }

    @Override
    public String getName() {
        return profile().getName();
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    /** The stand-in server's players play in survival. */
    @Override
    public GameMode getGameMode() {
        return GameMode.SURVIVAL;
    }

    @Override
    public World getWorld() {
        return server.getWorld();
    }

    @Override
    public Location getLocation() {
        Location at = location;
        return new Location(at.getX(), at.getY(), at.getZ(), at.getYaw(), at.getPitch());
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    /** The stand-in client keeps no view of the inventory, so there is nothing to resend. */
    @Override
    public void updateInventory() {
    }

    @Override
    public boolean getAllowFlight() {
        return allowFlight;
    }

    @Override
    public synchronized void setAllowFlight(boolean flight) {
        allowFlight = flight;
        flying &= flight;
    }

    @Override
    public boolean isFlying() {
        return flying;
    }

    @Override
    public synchronized void setFlying(boolean value) {
        if (value && !allowFlight) {
            throw new IllegalArgumentException("Cannot make " + getName() + " fly: flight is not allowed");
        }
        flying = value;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public float getExp() {
        return exp;
    }

    @Override
    public void setExp(float exp) {
        this.exp = exp;
    }

    @Override
    public Collection<PotionEffect> getActivePotionEffects() {
        synchronized (effects) {
            return new ArrayList<>(effects.values());
        }
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        synchronized (effects) {
            return effects.putIfAbsent(effect.getType(), effect) == null;
        }
    }

    @Override
    public void removePotionEffect(PotionEffectType type) {
        synchronized (effects) {
            effects.remove(type);
        }
    }

    @Override
    public void sendMessage(String message) {
        record(List.of("message " + message));
    }

    /** Unless hidden already: sends this client a REMOVE_PLAYER entry of the other player. */
    @Override
    public void hidePlayer(Player player) {
        if (player != this && hidden.add(player.getUniqueId()) && player instanceof StandInPlayer other
                && other.isOnline()) {
            sendInfo(other, false);
        }
    }

    /** If hidden: sends this client an ADD_PLAYER entry and a spawn of the other player. */
    @Override
    public void showPlayer(Player player) {
        if (hidden.remove(player.getUniqueId()) && player instanceof StandInPlayer other && other.isOnline()) {
            sendInfo(other, true);
            sendSpawn(other);
        }
    }

    boolean sees(StandInPlayer player) {
        return !hidden.contains(player.getUniqueId());
    }

    void connect() {
        online = true;
        connected = true;
    }

    void disconnect() {
        connected = false;
    }

    void goOffline() {
        online = false;
    }

    /**
     * Sends this client a PLAYER_INFO packet of the player's live profile, latency 0 and game
     * mode: ADD_PLAYER or REMOVE_PLAYER.
     */
    void sendInfo(StandInPlayer player, boolean add) {
        PacketContainer packet = new PacketContainer(PacketType.Play.Server.PLAYER_INFO);
        if (Host.legacy()) {
            packet.getIntegers().write(0, add ? 0 : 4);
            packet.getGameProfiles().write(0, player.profile());
        } else {
            packet.getPlayerInfoAction().write(0, add ? EnumWrappers.PlayerInfoAction.ADD_PLAYER
                    : EnumWrappers.PlayerInfoAction.REMOVE_PLAYER);
            packet.getPlayerInfoDataLists().write(0, List.of(new PlayerInfoData(player.profile(), 0,
                    EnumWrappers.NativeGameMode.fromBukkit(player.getGameMode()), null)));
        }
        send(packet);
    }

    /** Sends this client a NAMED_ENTITY_SPAWN of the player. */
    void sendSpawn(StandInPlayer player) {
        PacketContainer packet = new PacketContainer(PacketType.Play.Server.NAMED_ENTITY_SPAWN);
        packet.getIntegers().write(0, player.entityId);
        if (Host.legacy()) {
            packet.getGameProfiles().write(0, player.profile());
        } else {
            packet.getUUIDs().write(0, player.getUniqueId());
        }
        send(packet);
    }

    /**
     * The client asks to complete this text: it is answered with the online players' names that
     * start with the text's last word, ignoring case; from 1.13 on as brigadier suggestions over
     * that word.
     */
    public void requestTabComplete(String text) {
        int start = text.lastIndexOf(' ') + 1;
        String word = text.substring(start);
        List<String> names = new ArrayList<>();
        for (StandInPlayer player : server.getOnlinePlayers()) {
            if (player.getName().regionMatches(true, 0, word, 0, word.length())) {
                names.add(player.getName());
            }
        }
        PacketContainer packet = new PacketContainer(PacketType.Play.Server.TAB_COMPLETE);
        if (Host.brigadier()) {
            StringRange range = new StringRange(start, text.length());
            List<Suggestion> suggestions = new ArrayList<>();
            names.forEach(name -> suggestions.add(new Suggestion(range, name, null)));
            synchronized (this) {
                packet.getIntegers().write(0, ++tabCompletions);
            }
            packet.getSpecificModifier(Suggestions.class).write(0, new Suggestions(range, suggestions));
        } else {
            packet.getStringArrays().write(0, names.toArray(new String[0]));
        }
        send(packet);
    }

    private void send(PacketContainer packet) {
        ProtocolLibrary.getProtocolManager().sendServerPacket(this, packet);
    }

    @Override
    public void receivePacket(PacketContainer packet) {
        record(describe(packet));
    }

    /** The lines this client recorded since the last call. */
    public List<String> takeReceived() {
        synchronized (received) {
            List<String> lines = new ArrayList<>(received);
            received.clear();
            return lines;
        }
    }

    private void record(List<String> lines) {
        if (connected) {
            synchronized (received) {
                received.addAll(lines);
            }
        }
    }

    /**
     * A packet as lines: its type, the action of a PLAYER_INFO, the UUID of a spawn (1.8.8
     * and later), the texts of a TAB_COMPLETE, x y z of a POSITION; then an indented line per
     * profile of a PLAYER_INFO or 1.7.10 spawn.
     */
    private static List<String> describe(PacketContainer packet) {
        PacketType type = packet.getType();
        List<String> lines = new ArrayList<>();
        if (type == PacketType.Play.Server.PLAYER_INFO && Host.legacy()) {
            int action = packet.getIntegers().read(0);
            lines.add("PLAYER_INFO " + (action == 0 ? "ADD_PLAYER" : action == 4 ? "REMOVE_PLAYER" : "action " + action));
            lines.add("  " + describe(packet.getGameProfiles().read(0)));
        } else if (type == PacketType.Play.Server.PLAYER_INFO) {
            lines.add("PLAYER_INFO " + packet.getPlayerInfoAction().read(0));
            for (PlayerInfoData entry : packet.getPlayerInfoDataLists().read(0)) {
                lines.add("  " + describe(entry.getProfile()));
            }
        } else if (type == PacketType.Play.Server.NAMED_ENTITY_SPAWN && Host.legacy()) {
            lines.add(type.toString());
            lines.add("  " + describe(packet.getGameProfiles().read(0)));
        } else if (type == PacketType.Play.Server.NAMED_ENTITY_SPAWN) {
            lines.add(type + " " + packet.getUUIDs().read(0));
        } else if (type == PacketType.Play.Server.TAB_COMPLETE) {
            StringBuilder line = new StringBuilder(type.toString());
            if (Host.brigadier()) {
                packet.getSpecificModifier(Suggestions.class).read(0).getList()
                        .forEach(suggestion -> line.append(' ').append(suggestion.getText()));
            } else {
                for (String text : packet.getStringArrays().read(0)) {
                    line.append(' ').append(text);
                }
            }
            lines.add(line.toString());
        } else if (type == PacketType.Play.Server.POSITION) {
            lines.add(type + " " + packet.getDoubles().read(0) + " " + packet.getDoubles().read(1) + " "
                    + packet.getDoubles().read(2));
        } else {
            lines.add(type.toString());
        }
        return lines;
    }

    /** A profile as "UUID name textures" (see {@link #textures}). */
    static String describe(WrappedGameProfile profile) {
        return profile == null ? "null" : profile.getUUID() + " " + profile.getName() + " " + textures(profile);
    }

    /**
     * The value of the profile's last textures property: {@code -} when it has none, {@code ""}
     * for an empty value.
     */
    static String textures(WrappedGameProfile profile) {
        String textures = "-";
        for (WrappedSignedProperty property : profile.getProperties().get("textures")) {
            String value = property.getValue();
            textures = value == null ? "null" : value.isEmpty() ? "\"\"" : value;
        }
        return textures;
    }
}
