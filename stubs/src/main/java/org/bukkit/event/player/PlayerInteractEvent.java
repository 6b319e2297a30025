// Stand-in for the Paper server API: fired when a player clicks air or a block with a hand.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/** A click of a player's hand on air or on a block. */
public final class PlayerInteractEvent extends PlayerEvent implements Cancellable {

    private static final HandlerList HANDLERS = new HandlerList();
    private final Action action;
    private final ItemStack item;
    private final Block clickedBlock;
    private final EquipmentSlot hand;
    private boolean cancelled;

    /** The click; item is null for an empty hand, clickedBlock null for air. */
    public PlayerInteractEvent(Player who, Action action, ItemStack item, Block clickedBlock, EquipmentSlot hand) {
        super(who);
        this.action = action;
        this.item = item;
        this.clickedBlock = clickedBlock;
        this.hand = hand;
    }

    /** What kind of click it was. */
    public Action getAction() {
        return action;
    }

    /** The item in the clicking hand, or null when empty. */
    public ItemStack getItem() {
        return item;
    }

    /** The block clicked, or null for a click on air. */
    public Block getClickedBlock() {
        return clickedBlock;
    }

    /** The hand that clicked. */
    public EquipmentSlot getHand() {
        return hand;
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
