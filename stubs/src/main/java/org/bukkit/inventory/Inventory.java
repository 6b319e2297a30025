// Stand-in for the Paper server API: a fixed number of item slots with a holder and a title.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;
import net.kyori.adventure.text.Component;

/** An inventory; slots hold the stacks put in them (null when empty). */
public class Inventory {

    private final InventoryHolder holder;
    private final ItemStack[] slots;
    private final Component title;

    /** An empty inventory, as {@code Bukkit.createInventory} makes it. */
    public Inventory(InventoryHolder holder, int size, Component title) {
        this.holder = holder;
        this.slots = new ItemStack[size];
        this.title = title;
    }

    /** The owner. */
    public InventoryHolder getHolder() {
        return holder;
    }

    /** The title shown above it. */
    public Component title() {
        return title;
    }

    /** The number of slots. */
    public int getSize() {
        return slots.length;
    }

    /** The stack in a slot, or null. */
    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    /** Puts a stack in a slot (null empties it). */
    public void setItem(int slot, ItemStack item) {
        slots[slot] = item;
    }

    /** Every slot in order; the stacks are the live ones, as Bukkit's mirrors are. */
    public ItemStack[] getContents() {
        return slots.clone();
    }

    /** Empties every slot. */
    public void clear() {
        Arrays.fill(slots, null);
    }

    /** Puts each stack in the first empty slot; returns those that found no room, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int slot = 0;
            while (slot < storageSize() && slots[slot] != null) {
                slot++;
            }
            if (slot < storageSize()) {
                slots[slot] = items[i];
            } else {
                left.put(i, items[i]);
            }
        }
        return left;
    }

    /** How many leading slots {@link #addItem} may fill. */
    protected int storageSize() {
        return slots.length;
    }
}
