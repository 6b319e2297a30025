// Stand-in for the Paper server API: fired when a player drags items across inventory slots.
package org.bukkit.event.inventory;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;

/** A drag over slots of an open view; cancelling leaves the slots as they were. */
public final class InventoryDragEvent extends Event implements Cancellable {

    private static final HandlerList HANDLERS = new HandlerList();
    private final Inventory inventory;
    private boolean cancelled;

    /** A drag with the top inventory open. */
    public InventoryDragEvent(Inventory inventory) {
        this.inventory = inventory;
    }

    /** The top inventory of the open view. */
    public Inventory getInventory() {
        return inventory;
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

    /** The handler list of this event class. */
    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
