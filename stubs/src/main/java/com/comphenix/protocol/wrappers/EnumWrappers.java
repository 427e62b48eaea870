package com.comphenix.protocol.wrappers;

import com.comphenix.protocol.reflect.EquivalentConverter;

/**
 * Stand-in of ProtocolLib's enum wrappers: the packet enums the plug-in uses, and converters
 * between enums that match by constant name.
 */
public final class EnumWrappers {

    private EnumWrappers() {
    }

    public enum PlayerInfoAction {
        ADD_PLAYER, UPDATE_GAME_MODE, UPDATE_LATENCY, UPDATE_DISPLAY_NAME, REMOVE_PLAYER
    }

    public enum NativeGameMode {
        NOT_SET, SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

        /** The game mode of this name; null for null. */
        public static NativeGameMode fromBukkit(org.bukkit.GameMode mode) {
            return mode == null ? null : valueOf(mode.name());
        }
    }

    public enum Difficulty {
        PEACEFUL, EASY, NORMAL, HARD
    }

    /**
     * Difficulties: getSpecific takes any enum (such as Bukkit's) and gives the difficulty of the
     * same name; getGeneric gives Bukkit's difficulty.
     */
    public static EquivalentConverter<Difficulty> getDifficultyConverter() {
        return getGenericConverter(org.bukkit.Difficulty.class, Difficulty.class);
    }

    /**
     * Converts between the constants of two enums by name: the generic enum (any enum is taken by
     * getSpecific) and the specific one. Null stays null.
     */
    public static <T extends Enum<T>> EquivalentConverter<T> getGenericConverter(Class<?> generic, Class<T> specific) {
        if (!generic.isEnum() || !specific.isEnum()) {
            throw new IllegalArgumentException("not two enums: " + generic.getName() + ", " + specific.getName());
        }
        return new EquivalentConverter<>() {
            @Override
            public T getSpecific(Object value) {
                return value == null ? null : Enum.valueOf(specific, ((Enum<?>) value).name());
            }

            @Override
            public Object getGeneric(T value) {
                return value == null ? null : constant(generic, value.name());
            }

            @Override
            public Class<T> getSpecificType() {
                return specific;
            }
        };
    }

    private static Object constant(Class<?> enumType, String name) {
        for (Object constant : enumType.getEnumConstants()) {
            if (((Enum<?>) constant).name().equals(name)) {
                return constant;
            }
        }
        throw new IllegalArgumentException("no constant " + name + " in " + enumType.getName());
    }
}
