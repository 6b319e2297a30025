// Stand-in for the Paper server API: custom data attached to an item's meta.
package org.bukkit.persistence;

import java.util.HashMap;
import java.util.Map;
import org.bukkit.NamespacedKey;

/** Values stored under namespaced keys. */
public final class PersistentDataContainer {

    private final Map<NamespacedKey, Object> values = new HashMap<>();

    /** Stores a value under the key, replacing any earlier one. */
    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        values.put(key, value);
    }

    /** Whether a value of the type is stored under the key. */
    public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
        return type.getComplexType().isInstance(values.get(key));
    }

    /** Copies every value into another container; {@code replace} decides who wins on a clash. */
    public void copyTo(PersistentDataContainer other, boolean replace) {
        if (replace) {
            other.values.putAll(values);
        } else {
            values.forEach(other.values::putIfAbsent);
        }
    }
}
