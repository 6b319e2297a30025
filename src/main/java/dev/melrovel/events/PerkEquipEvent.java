package dev.melrovel.events;

import dev.melrovel.perks.Perk;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired by PerkManager before a perk is put on a player, after its own checks passed.
 * Cancelling it keeps the player's current perk.
 */
public final class PerkEquipEvent extends Event implements Cancellable {

    private static final HandlerList HANDLERS = new HandlerList();

    private final Player player;
    private final Perk perk;
    private boolean cancelled;

    public PerkEquipEvent(Player player, Perk perk) {
        this.player = player;
        this.perk = perk;
    }

    /** The player receiving the perk. */
    public Player getPlayer() {
        return player;
    }

    /** The perk about to be equipped. */
    public Perk getPerk() {
        return perk;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    /** Handler list Bukkit looks up when a listener registers for this event. */
    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
