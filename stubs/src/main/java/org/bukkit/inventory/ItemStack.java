package org.bukkit.inventory;

import java.util.Objects;

/**
 * Stand-in of Bukkit's item stack: an item type, by name, and an amount, as a plain value.
 */
public final class ItemStack {

    private final String type;
    private final int amount;

    public ItemStack(String type, int amount) {
        this.type = Objects.requireNonNull(type, "type");
        this.amount = amount;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemStack item && item.type.equals(type) && item.amount == amount;
    }

    @Override
    public int hashCode() {
        return 31 * type.hashCode() + amount;
    }

    @Override
    public String toString() {
        return amount + " x " + type;
    }
}
