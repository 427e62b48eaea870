/*
 * Holds a potion effect as a value; a null type throws NullPointerException, unlike Bukkit's
 * IllegalArgumentException.
 */
package org.bukkit.potion;

import java.util.Objects;

/**
 * Stand-in of Bukkit's potion effect: a type, a duration in ticks and an amplifier, as a plain
 * value.
 */
public final class PotionEffect {

    private final PotionEffectType type;
    private final int duration;
    private final int amplifier;

    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        this.type = Objects.requireNonNull(type, "type");
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public PotionEffectType getType() {
        return type;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PotionEffect effect && effect.type.equals(type) && effect.duration == duration
                && effect.amplifier == amplifier;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, duration, amplifier);
    }

    @Override
    public String toString() {
        return type + " " + amplifier + " for " + duration + " ticks";
    }
}
