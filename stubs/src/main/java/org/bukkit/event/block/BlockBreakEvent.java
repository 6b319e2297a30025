// Stand-in for the Paper server API: fired when a player breaks a block.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/** Fired when a player breaks a block; cancelling keeps the world as it was. */
public final class BlockBreakEvent extends Event implements Cancellable {

    private static final HandlerList HANDLERS = new HandlerList();
    private final Block block;
    private final Player player;
    private boolean cancelled;

    /** The event for the block and the player. */
    public BlockBreakEvent(Block block, Player player) {
        this.block = block;
        this.player = player;
    }

    /** The block broken. */
    public Block getBlock() {
        return block;
    }

    /** The player involved. */
    public Player getPlayer() {
        return player;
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
