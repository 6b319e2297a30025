// Stand-in for the Paper server API: a player's inventory with hotbar, armour and off hand.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;

/**
 * Slots 0-8 are the hotbar, 9-35 the rest of the storage, 36-39 armour (boots to helmet) and
 * 40 the off hand, as in Bukkit.
 */
public final class PlayerInventory extends Inventory {

    private static final int STORAGE = 36;
    private static final int OFF_HAND = 40;

    private int heldSlot;

    /** The inventory of a player. */
    public PlayerInventory(HumanEntity holder) {
        super(holder, 41, Component.text("Inventory"));
    }

    @Override
    public HumanEntity getHolder() {
        return (HumanEntity) super.getHolder();
    }

    /** The selected hotbar slot (0-8). */
    public int getHeldItemSlot() {
        return heldSlot;
    }

    /** Selects a hotbar slot (0-8). */
    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) {
            throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
        }
        heldSlot = slot;
    }

    /** The stack in the main hand; an air stack when empty, as in Bukkit. */
    public ItemStack getItemInMainHand() {
        return orAir(getItem(heldSlot));
    }

    /** Puts a stack in the main hand. */
    public void setItemInMainHand(ItemStack item) {
        setItem(heldSlot, item);
    }

    /** The stack in the off hand; an air stack when empty. */
    public ItemStack getItemInOffHand() {
        return orAir(getItem(OFF_HAND));
    }

    /** Puts a stack in the off hand. */
    public void setItemInOffHand(ItemStack item) {
        setItem(OFF_HAND, item);
    }

    @Override
    protected int storageSize() {
        // Armour and the off hand are never filled by addItem.
        return STORAGE;
    }

    private static ItemStack orAir(ItemStack item) {
        return item == null ? new ItemStack(Material.AIR) : item;
    }
}
