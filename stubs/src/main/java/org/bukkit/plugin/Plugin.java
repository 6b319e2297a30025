// Stand-in for the Paper server API: a loaded plugin.
package org.bukkit.plugin;

/** A plugin as the scheduler and the plugin manager see it: the owner of tasks and listeners. */
public interface Plugin {

    /** The name from plugin.yml. */
    String getName();

    /** Whether the plugin is enabled. */
    boolean isEnabled();
}
