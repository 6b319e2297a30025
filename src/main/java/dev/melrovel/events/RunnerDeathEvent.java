package dev.melrovel.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.entity.PlayerDeathEvent;

/**
 * Fired by GameListener when a Runner dies during an active round, before the elimination is
 * broadcast and the round ends in the hunters' favour.
 */
public final class RunnerDeathEvent extends Event {

    private static final HandlerList HANDLERS = new HandlerList();

    private final Player victim;
    private final Player killer;
    private final PlayerDeathEvent deathEvent;

    public RunnerDeathEvent(Player victim, Player killer, PlayerDeathEvent deathEvent) {
        this.victim = victim;
        this.killer = killer;
        this.deathEvent = deathEvent;
    }

    /** The Runner who died. */
    public Player getVictim() {
        return victim;
    }

    /** The player credited with the kill, or {@code null} for a death with no other player. */
    public Player getKiller() {
        return killer;
    }

    /** The Bukkit death event this one was raised from. */
    public PlayerDeathEvent getDeathEvent() {
        return deathEvent;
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
