package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.EquivalentConverter;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.EnumWrappers;
import com.comphenix.protocol.wrappers.PlayerInfoData;
import com.comphenix.protocol.wrappers.WrappedGameProfile;
import com.mojang.brigadier.context.StringRange;
import com.mojang.brigadier.suggestion.Suggestions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import org.bukkit.WorldType;

import standin.Host;

/**
 * Stand-in of ProtocolLib's packet container: a packet of one type, with the fields that type has
 * on the running version (standin.Host), each set to its default at the start. The modifiers
 * read and write the fields of one kind by their index among them.
 *
 * <p>Fields by type, in order (the version is the one running when the container is made):
 * <ul>
 * <li>PLAYER_INFO: 1.8.8 and later: a PlayerInfoAction (ADD_PLAYER) and a list of PlayerInfoData
 * (empty); 1.7.10: an int action (0 add, 4 remove) and a game profile (nil UUID, empty name).</li>
 * <li>NAMED_ENTITY_SPAWN: an int entity id (0); then a UUID (nil) on 1.8.8 and later, or a game
 * profile (nil UUID, empty name) on 1.7.10.</li>
 * <li>TAB_COMPLETE: 1.7.10 and 1.8.8: a String[] (empty); later: an int transaction id (0) and
 * the brigadier Suggestions (range 0-0, none).</li>
 * <li>RESPAWN, on every version (a simplification): an int dimension (0), a Difficulty
 * (PEACEFUL), a NativeGameMode (NOT_SET), a WorldType (NORMAL), a long seed (0).</li>
 * <li>POSITION: doubles x, y, z (0), floats yaw, pitch (0) and a set of standin.TeleportFlag
 * (empty).</li>
 * </ul>
 * Game profiles are held as authlib profiles of the version's kind, enums as the EnumWrappers
 * constants, lists and sets unmodifiable.
 */
public class PacketContainer {

    private static final UUID NIL = new UUID(0L, 0L);

    private final PacketType type;
    private final StructureModifier<Object> fields;

    public PacketContainer(PacketType type) {
        this.type = Objects.requireNonNull(type, "type");
        String version = Host.version();
        boolean legacy = version.equals("1.7.10");
        boolean brigadier = Host.brigadier();
        if (!legacy && !brigadier && !version.equals("1.8.8")) {
            throw new IllegalStateException("unsupported version " + version);
        }
        List<String> names = new ArrayList<>();
        List<Class<?>> types = new ArrayList<>();
        List<Supplier<?>> defaults = new ArrayList<>();
        Layout layout = (name, fieldType, value) -> {
            names.add(name);
            types.add(fieldType);
            defaults.add(value);
        };
        if (type == PacketType.Play.Server.PLAYER_INFO) {
            if (legacy) {
                layout.add("action", int.class, () -> 0);
                legacyProfile(layout);
            } else {
                layout.add("action", EnumWrappers.PlayerInfoAction.class,
                        () -> EnumWrappers.PlayerInfoAction.ADD_PLAYER);
                layout.add("data", List.class, List::of);
            }
        } else if (type == PacketType.Play.Server.NAMED_ENTITY_SPAWN) {
            layout.add("entityId", int.class, () -> 0);
            if (legacy) {
                legacyProfile(layout);
            } else {
                layout.add("uuid", UUID.class, () -> NIL);
            }
        } else if (type == PacketType.Play.Server.TAB_COMPLETE) {
            if (brigadier) {
                layout.add("transactionId", int.class, () -> 0);
                layout.add("suggestions", Suggestions.class, () -> new Suggestions(new StringRange(0, 0), List.of()));
            } else {
                layout.add("matches", String[].class, () -> new String[0]);
            }
        } else if (type == PacketType.Play.Server.RESPAWN) {
            layout.add("dimension", int.class, () -> 0);
            layout.add("difficulty", EnumWrappers.Difficulty.class, () -> EnumWrappers.Difficulty.PEACEFUL);
            layout.add("gameMode", EnumWrappers.NativeGameMode.class, () -> EnumWrappers.NativeGameMode.NOT_SET);
            layout.add("worldType", WorldType.class, () -> WorldType.NORMAL);
            layout.add("seed", long.class, () -> 0L);
        } else if (type == PacketType.Play.Server.POSITION) {
            for (String axis : new String[] {"x", "y", "z"}) {
                layout.add(axis, double.class, () -> 0.0);
            }
            layout.add("yaw", float.class, () -> 0.0f);
            layout.add("pitch", float.class, () -> 0.0f);
            layout.add("flags", Set.class, Set::of);
        } else {
            throw new IllegalArgumentException("no fields known for " + type);
        }
        fields = new StructureModifier<>(names.toArray(new String[0]), types.toArray(new Class<?>[0]),
                defaults.toArray(new Supplier<?>[0]));
    }

    private interface Layout {
        void add(String name, Class<?> type, Supplier<?> value);
    }

    private static void legacyProfile(Layout layout) {
        layout.add("profile", net.minecraft.util.com.mojang.authlib.GameProfile.class,
                () -> new net.minecraft.util.com.mojang.authlib.GameProfile(NIL, ""));
    }

    public PacketType getType() {
        return type;
    }

    /** Every field, as it is held. */
    public StructureModifier<Object> getModifier() {
        return fields;
    }

    public StructureModifier<Integer> getIntegers() {
        return ofType(int.class);
    }

    public StructureModifier<Long> getLongs() {
        return ofType(long.class);
    }

    public StructureModifier<Double> getDoubles() {
        return ofType(double.class);
    }

    public StructureModifier<Float> getFloat() {
        return ofType(float.class);
    }

    public StructureModifier<String[]> getStringArrays() {
        return ofType(String[].class);
    }

    public StructureModifier<UUID> getUUIDs() {
        return ofType(UUID.class);
    }

    public StructureModifier<EnumWrappers.PlayerInfoAction> getPlayerInfoAction() {
        return ofType(EnumWrappers.PlayerInfoAction.class);
    }

    public StructureModifier<EnumWrappers.Difficulty> getDifficulties() {
        return ofType(EnumWrappers.Difficulty.class);
    }

    public StructureModifier<EnumWrappers.NativeGameMode> getGameModes() {
        return ofType(EnumWrappers.NativeGameMode.class);
    }

    public StructureModifier<WorldType> getWorldTypeModifier() {
        return ofType(WorldType.class);
    }

    /** The dimension of a RESPAWN, the int field that getIntegers also reaches; none elsewhere. */
    public StructureModifier<Integer> getDimensions() {
        return fields.withFields((name, fieldType) -> name.equals("dimension"), null);
    }

    /** The fields of this type or a subtype of it. */
    public <T> StructureModifier<T> getSpecificModifier(Class<T> type) {
        return fields.withFields((name, fieldType) -> type.isAssignableFrom(fieldType), null);
    }

    /** The game profiles, of either authlib kind, as wrappers. */
    public StructureModifier<WrappedGameProfile> getGameProfiles() {
        return fields.withFields((name, fieldType) -> fieldType == com.mojang.authlib.GameProfile.class
                || fieldType == net.minecraft.util.com.mojang.authlib.GameProfile.class,
                new EquivalentConverter<>() {
                    @Override
                    public WrappedGameProfile getSpecific(Object generic) {
                        return WrappedGameProfile.fromHandle(generic);
                    }

                    @Override
                    public Object getGeneric(WrappedGameProfile specific) {
                        return specific.getHandle();
                    }

                    @Override
                    public Class<WrappedGameProfile> getSpecificType() {
                        return WrappedGameProfile.class;
                    }
                });
    }

    /** The player-info lists; read gives a new modifiable copy, write keeps a copy. */
    public StructureModifier<List<PlayerInfoData>> getPlayerInfoDataLists() {
        return fields.withFields((name, fieldType) -> fieldType == List.class, new EquivalentConverter<>() {
            @Override
            @SuppressWarnings("unchecked")
            public List<PlayerInfoData> getSpecific(Object generic) {
                return new ArrayList<>((List<PlayerInfoData>) generic);
            }

            @Override
            public Object getGeneric(List<PlayerInfoData> specific) {
                return Collections.unmodifiableList(new ArrayList<>(specific));
            }

            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public Class<List<PlayerInfoData>> getSpecificType() {
                return (Class) List.class;
            }
        });
    }

    /**
     * The set fields, each element converted: read gives a new modifiable set, write keeps an
     * unmodifiable one.
     */
    public <T> StructureModifier<Set<T>> getSets(EquivalentConverter<T> elements) {
        return fields.withFields((name, fieldType) -> fieldType == Set.class, new EquivalentConverter<>() {
            @Override
            public Set<T> getSpecific(Object generic) {
                Set<T> specific = new LinkedHashSet<>();
                for (Object element : (Set<?>) generic) {
                    specific.add(elements.getSpecific(element));
                }
                return specific;
            }

            @Override
            public Object getGeneric(Set<T> specific) {
                Set<Object> generic = new LinkedHashSet<>();
                for (T element : specific) {
                    generic.add(elements.getGeneric(element));
                }
                return Collections.unmodifiableSet(generic);
            }

            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public Class<Set<T>> getSpecificType() {
                return (Class) Set.class;
            }
        });
    }

    private <T> StructureModifier<T> ofType(Class<?> type) {
        return fields.withFields((name, fieldType) -> fieldType == type, null);
    }
}
