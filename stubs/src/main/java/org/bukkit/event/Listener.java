// Stand-in for the Paper server API: a holder of event handler methods.
package org.bukkit.event;

/** An object whose {@link EventHandler} methods are registered with the plugin manager. */
public interface Listener {
}
