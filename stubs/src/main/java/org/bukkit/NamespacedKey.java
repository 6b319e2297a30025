// Stand-in for the Paper server API: a key scoped to a plug-in's namespace.
package org.bukkit;

import java.util.Locale;
import org.bukkit.plugin.Plugin;

/**
 * A namespaced key such as {@code melrovel:skill_book}.
 *
 * @param namespace the owner's namespace, lower case
 * @param key the key inside the namespace
 */
public record NamespacedKey(String namespace, String key) {

    /** A key in the namespace of the given plug-in (its name in lower case). */
    public NamespacedKey(Plugin plugin, String key) {
        this(plugin.getName().toLowerCase(Locale.ROOT), key);
    }
}
