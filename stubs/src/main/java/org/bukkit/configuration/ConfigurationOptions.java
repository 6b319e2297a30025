// Stand-in for the Paper server API: the options of a configuration.
package org.bukkit.configuration;

/** Options of a {@link MemoryConfiguration}. */
public final class ConfigurationOptions {

    /** Read by the sections: defaults then count as set and are written on save. */
    boolean copyDefaults;

    /** Whether the defaults' missing paths are treated as part of the configuration. */
    public ConfigurationOptions copyDefaults(boolean value) {
        copyDefaults = value;
        return this;
    }
}
