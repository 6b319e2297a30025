// Stand-in for the Paper server API: fired when an entity is about to take damage.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/** Damage about to be dealt; listeners may change or cancel it. */
public class EntityDamageEvent extends EntityEvent implements Cancellable {

    private static final HandlerList HANDLERS = new HandlerList();
    private double damage;
    private boolean cancelled;

    /** The damage the entity is about to take. */
    public EntityDamageEvent(Entity damagee, double damage) {
        super(damagee);
        this.damage = damage;
    }

    /** The raw damage. */
    public double getDamage() {
        return damage;
    }

    /** Changes the raw damage. */
    public void setDamage(double damage) {
        this.damage = damage;
    }

    /** The damage the entity will lose; equal to the raw damage, as there is no armour model. */
    public double getFinalDamage() {
        return damage;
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
