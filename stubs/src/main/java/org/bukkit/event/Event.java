// Stand-in for the Paper server API: the base of every event fired through the plugin manager.
package org.bukkit.event;

/** Something that happened, handed to the listeners registered for its class or a superclass. */
public abstract class Event {

    /** The handler list of this event's class (Bukkit's shape; dispatch uses the plugin manager). */
    public abstract HandlerList getHandlers();
}
