package org.bukkit.inventory;

/**
 * Stand-in of Bukkit's player inventory: 36 slots of contents, 4 of armor (empty slots are null)
 * and the held slot of the hotbar (0 to 8).
 */
public class PlayerInventory {

    private final ItemStack[] contents = new ItemStack[36];
    private final ItemStack[] armor = new ItemStack[4];
    private int heldItemSlot;

    public synchronized int getHeldItemSlot() {
        return heldItemSlot;
    }

    public synchronized void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) {
            throw new IllegalArgumentException("held item slot " + slot + " is not between 0 and 8");
        }
        heldItemSlot = slot;
    }

    /** A copy of the contents. */
    public synchronized ItemStack[] getContents() {
        return contents.clone();
    }

    /** Fills the contents from the start of the array; slots past its end, or all for null, empty. */
    public synchronized void setContents(ItemStack[] items) {
        fill(contents, items);
    }

    /** A copy of the armor. */
    public synchronized ItemStack[] getArmorContents() {
        return armor.clone();
    }

    /** As setContents, for the armor. */
    public synchronized void setArmorContents(ItemStack[] items) {
        fill(armor, items);
    }

    /** Empties the contents; the armor stays. */
    public synchronized void clear() {
        fill(contents, null);
    }

    private static void fill(ItemStack[] slots, ItemStack[] items) {
        if (items != null && items.length > slots.length) {
            throw new IllegalArgumentException(items.length + " items for " + slots.length + " slots");
        }
        for (int i = 0; i < slots.length; i++) {
            slots[i] = items != null && i < items.length ? items[i] : null;
        }
    }
}
