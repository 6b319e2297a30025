// Stand-in for the Paper server API: fired when a player clicks a slot of an open inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;

/** A click on a slot; cancelling leaves the slot and the cursor as they were. */
public class InventoryClickEvent extends Event implements Cancellable {

    private static final HandlerList HANDLERS = new HandlerList();
    private final HumanEntity who;
    private final Inventory inventory;
    private final Inventory clicked;
    private final int slot;
    private final ClickType click;
    private boolean cancelled;

    /** A click by who, with the top inventory open, on slot of the clicked inventory. */
    public InventoryClickEvent(HumanEntity who, Inventory inventory, Inventory clicked, int slot, ClickType click) {
        this.who = who;
        this.inventory = inventory;
        this.clicked = clicked;
        this.slot = slot;
        this.click = click;
    }

    /** The player who clicked. */
    public HumanEntity getWhoClicked() {
        return who;
    }

    /** The top inventory of the open view. */
    public Inventory getInventory() {
        return inventory;
    }

    /** The inventory whose slot was clicked, or null for a click outside. */
    public Inventory getClickedInventory() {
        return clicked;
    }

    /** The slot number, relative to the clicked inventory. */
    public int getSlot() {
        return slot;
    }

    /** How the slot was clicked. */
    public ClickType getClick() {
        return click;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    /** The handler list of this event class (shared with its subclasses, as in Bukkit). */
    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
