package org.bukkit.potion;

import java.util.Objects;

/**
 * Stand-in of Bukkit's potion effect type: a type by its name, as a plain value.
 */
public final class PotionEffectType {

    private final String name;

    public PotionEffectType(String name) {
        this.name = Objects.requireNonNull(name, "name");
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PotionEffectType type && type.name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
