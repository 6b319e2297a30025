// Stand-in for the Paper server API: the base of events about an entity.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

/** An event involving an entity. */
public abstract class EntityEvent extends Event {

    /** The entity involved. */
    protected Entity entity;

    /** An event about the entity. */
    public EntityEvent(Entity what) {
        this.entity = what;
    }

    /** The entity involved. */
    public Entity getEntity() {
        return entity;
    }
}
