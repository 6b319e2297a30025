// Stand-in for the Paper server API: whatever owns an inventory.
package org.bukkit.inventory;

/** The owner of an inventory (a player or a plug-in menu). */
public interface InventoryHolder {

    /** The inventory owned. */
    Inventory getInventory();
}
