// Stand-in for the Paper server API: fired when an entity is about to take damage from another.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/** Damage dealt by another entity: a mob, a player or a projectile. */
public final class EntityDamageByEntityEvent extends EntityDamageEvent {

    private final Entity damager;

    /** The damage the damager is about to deal to the damagee. */
    public EntityDamageByEntityEvent(Entity damager, Entity damagee, double damage) {
        super(damagee, damage);
        this.damager = damager;
    }

    /** The entity dealing the damage (for a shot, the projectile). */
    public Entity getDamager() {
        return damager;
    }
}
