// Stand-in for the Paper server API: fired when a living entity dies.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.HandlerList;

/** The death of a living entity; its killer, if any, is {@code getEntity().getKiller()}. */
public class EntityDeathEvent extends EntityEvent {

    private static final HandlerList HANDLERS = new HandlerList();

    /** The death of the entity. */
    public EntityDeathEvent(LivingEntity entity) {
        super(entity);
    }

    @Override
    public LivingEntity getEntity() {
        return (LivingEntity) entity;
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
