// Stand-in for the Paper server API: the per-event handler list, which delegates to the plugin manager.
package org.bukkit.event;

import org.bukkit.Bukkit;

/** One per event class as in Bukkit; the handlers themselves live in the plugin manager's registry. */
public final class HandlerList {

    /** Removes every handler of the listener. */
    public static void unregisterAll(Listener listener) {
        Bukkit.getPluginManager().unregisterAll(listener);
    }
}
