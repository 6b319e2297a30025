// Stand-in for the Paper server API: fired when a player moves or turns.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/** A move from one location to another; listeners may change the destination. */
public final class PlayerMoveEvent extends PlayerEvent implements Cancellable {

    private static final HandlerList HANDLERS = new HandlerList();
    private final Location from;
    private Location to;
    private boolean cancelled;

    /** The move of the player between the two locations. */
    public PlayerMoveEvent(Player player, Location from, Location to) {
        super(player);
        this.from = from;
        this.to = to;
    }

    /** Where the player was. */
    public Location getFrom() {
        return from;
    }

    /** Where the player will be. */
    public Location getTo() {
        return to;
    }

    /** Changes where the player will be. */
    public void setTo(Location to) {
        this.to = to;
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
