// Stand-in for the Paper server API: a section of a configuration, a node of dotted paths
// (Bukkit's interface and its MemorySection in one class).
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Values by key in insertion order; a dot in a path steps into a child section. Reads without
 * a fallback fall back to the root's defaults, then to Bukkit's zero values.
 */
public class ConfigurationSection {

    private final Map<String, Object> map = new LinkedHashMap<>();
    private final MemoryConfiguration root;
    /** Dotted path of this section from the root, empty for the root. */
    private final String fullPath;

    /** Root section: only {@link MemoryConfiguration} calls this. */
    ConfigurationSection() {
        this.root = (MemoryConfiguration) this;
        this.fullPath = "";
    }

    private ConfigurationSection(ConfigurationSection parent, String key) {
        this.root = parent.root;
        this.fullPath = parent.fullPath.isEmpty() ? key : parent.fullPath + "." + key;
    }

    /** The string form of the value (or default) at path, or null when neither is set. */
    public String getString(String path) {
        Object def = defaultOf(path);
        return getString(path, def == null ? null : def.toString());
    }

    /** The string form of the value at path, or def when absent. */
    public String getString(String path, String def) {
        Object value = find(path);
        return value == null ? def : value.toString();
    }

    /** The number at path as an int, or def when absent or not a number. */
    public int getInt(String path, int def) {
        return find(path) instanceof Number number ? number.intValue() : def;
    }

    /** The number at path as a long, or def when absent or not a number. */
    public long getLong(String path, long def) {
        return find(path) instanceof Number number ? number.longValue() : def;
    }

    /** The number at path (or its default) as a double, 0 when neither is a number. */
    public double getDouble(String path) {
        return getDouble(path, defaultOf(path) instanceof Number number ? number.doubleValue() : 0);
    }

    /** The number at path as a double, or def when absent or not a number. */
    public double getDouble(String path, double def) {
        return find(path) instanceof Number number ? number.doubleValue() : def;
    }

    /** The boolean at path, or def when absent or not a boolean. */
    public boolean getBoolean(String path, boolean def) {
        return find(path) instanceof Boolean value ? value : def;
    }

    /**
     * The list at path (or its default) with its scalars as strings, other items dropped; a new
     * mutable list, empty when there is none.
     */
    public List<String> getStringList(String path) {
        Object list = find(path);
        if (!(list instanceof List)) {
            list = defaultOf(path);
        }
        List<String> result = new ArrayList<>();
        if (list instanceof List<?> items) {
            for (Object item : items) {
                if (item instanceof String || item instanceof Number
                        || item instanceof Boolean || item instanceof Character) {
                    result.add(String.valueOf(item));
                }
            }
        }
        return result;
    }

    /** Whether the value (or default) at path is a string. */
    public boolean isString(String path) {
        return valueOrDefault(path) instanceof String;
    }

    /** Whether the value (or default) at path is a list. */
    public boolean isList(String path) {
        return valueOrDefault(path) instanceof List;
    }

    /** Whether path has a value or a default. */
    public boolean contains(String path) {
        return valueOrDefault(path) != null;
    }

    /** Whether path has a value; defaults count only while they are copied (as in Bukkit). */
    public boolean isSet(String path) {
        return root.options.copyDefaults ? contains(path) : find(path) != null;
    }

    /** The live child section at path, or null when the value there is absent or not a section. */
    public ConfigurationSection getConfigurationSection(String path) {
        return find(path) instanceof ConfigurationSection section ? section : null;
    }

    /** Creates an empty live section at path, replacing what was there, with any missing parents. */
    public ConfigurationSection createSection(String path) {
        ConfigurationSection parent = walk(path, true);
        String key = lastKey(path);
        ConfigurationSection section = new ConfigurationSection(parent, key);
        parent.map.put(key, section);
        return section;
    }

    /** Sets the value at path, creating parent sections; null removes the path. */
    public void set(String path, Object value) {
        ConfigurationSection parent = walk(path, value != null);
        if (value == null) {
            if (parent != null) {
                parent.map.remove(lastKey(path));
            }
        } else {
            parent.map.put(lastKey(path), value);
        }
    }

    /** Keys in order: the top level, or with deep every dotted path below, sections included. */
    public Set<String> getKeys(boolean deep) {
        return getValues(deep).keySet();
    }

    /**
     * Values by key as in {@link #getKeys(boolean)}. While defaults are copied the default
     * paths come first and own values replace them, which is how a save writes them out.
     */
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> out = new LinkedHashMap<>();
        ConfigurationSection defaults = root.options.copyDefaults ? defaultSection() : null;
        if (defaults != null) {
            out.putAll(defaults.getValues(deep));
        }
        collect(out, "", deep);
        return out;
    }

    private void collect(Map<String, Object> out, String prefix, boolean deep) {
        map.forEach((key, value) -> {
            out.put(prefix + key, value);
            if (deep && value instanceof ConfigurationSection section) {
                section.collect(out, prefix + key + ".", true);
            }
        });
    }

    private Object valueOrDefault(String path) {
        Object value = find(path);
        return value != null ? value : defaultOf(path);
    }

    /** Own value at path, ignoring defaults. */
    private Object find(String path) {
        ConfigurationSection parent = walk(path, false);
        return parent == null ? null : parent.map.get(lastKey(path));
    }

    private Object defaultOf(String path) {
        ConfigurationSection defaults = root.defaults;
        return defaults == null ? null : defaults.find(fullPath.isEmpty() ? path : fullPath + "." + path);
    }

    /** The section at this section's path in the root's defaults, if any. */
    private ConfigurationSection defaultSection() {
        ConfigurationSection defaults = root.defaults;
        if (defaults == null || fullPath.isEmpty()) {
            return defaults;
        }
        return defaults.getConfigurationSection(fullPath);
    }

    /**
     * The section holding the last key of path. A missing or non-section step gives null, or with
     * create a new section in its place (Bukkit replaces a scalar there too).
     */
    private ConfigurationSection walk(String path, boolean create) {
        ConfigurationSection section = this;
        int start = 0;
        int dot;
        while ((dot = path.indexOf('.', start)) >= 0) {
            String key = path.substring(start, dot);
            Object child = section.map.get(key);
            if (!(child instanceof ConfigurationSection)) {
                if (!create) {
                    return null;
                }
                child = new ConfigurationSection(section, key);
                section.map.put(key, child);
            }
            section = (ConfigurationSection) child;
            start = dot + 1;
        }
        return section;
    }

    private static String lastKey(String path) {
        return path.substring(path.lastIndexOf('.') + 1);
    }
}
