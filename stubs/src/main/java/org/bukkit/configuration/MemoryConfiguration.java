// Stand-in for the Paper server API: the root of a configuration, with defaults and options.
package org.bukkit.configuration;

/** A root section that can take a second configuration as its defaults. */
public class MemoryConfiguration extends ConfigurationSection {

    /** Read by every section of this root. */
    MemoryConfiguration defaults;
    final ConfigurationOptions options = new ConfigurationOptions();

    /** Uses defaults for paths this configuration lacks (reads without fallback, copyDefaults). */
    public void setDefaults(MemoryConfiguration defaults) {
        this.defaults = defaults;
    }

    /** The options of this configuration. */
    public ConfigurationOptions options() {
        return options;
    }
}
