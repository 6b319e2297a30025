package dev.melrovel.gui;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;

/**
 * Routes inventory events into open plugin menus.
 *
 * Menus are identified by their {@link Menu} inventory holder; everything
 * else (the player's backpack, foreign plugins' GUIs) is ignored.
 */
public final class MenuListener implements Listener {

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!(event.getInventory().getHolder() instanceof Menu menu)) {
            return;
        }
        // Menus that hold items let every click through. Static menus
        // cancel every click and handle only those on their own slots.
        if (menu.allowsItemMovement()) {
            // Not cancelled: the click goes through, including clicks in the player's own
            // inventory and shift-clicks.
            menu.handleClick(event);
            return;
        }
        event.setCancelled(true);
        // getSlot() is relative to the clicked inventory, so clicks in the player's own inventory
        // stay away from the handler; slot 0 there would otherwise act as the menu's slot 0.
        if (event.getClickedInventory() != null && event.getClickedInventory().getHolder() instanceof Menu) {
            menu.handleClick(event);
        }
    }

    @EventHandler
    public void onDrag(InventoryDragEvent event) {
        if (event.getInventory().getHolder() instanceof Menu menu) {
            if (menu.allowsItemMovement()) {
                menu.handleDrag(event);
            } else {
                // Static menus keep their slots untouched, like with clicks.
                event.setCancelled(true);
            }
        }
    }
}
