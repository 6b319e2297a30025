// Stand-in for the Paper server API: marks a listener method as an event handler.
package org.bukkit.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A listener method taking one event; read by reflection at registration. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventHandler {

    /** When the handler runs relative to the others. */
    EventPriority priority() default EventPriority.NORMAL;

    /** Whether the handler is skipped for an event already cancelled. */
    boolean ignoreCancelled() default false;
}
