// Stand-in for the Paper server API: a player known by id and name, online or not.
package org.bukkit;

import java.util.UUID;

/** A player who may or may not be online. */
public interface OfflinePlayer {

    /** The player's unique id. */
    UUID getUniqueId();

    /** The player's name, or null when the server never saw it. */
    String getName();
}
