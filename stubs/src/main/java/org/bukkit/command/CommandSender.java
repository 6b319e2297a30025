// Stand-in for the Paper server API: whoever runs commands and receives messages.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

/** A player or the console: an Adventure audience with a name and permissions. */
public interface CommandSender extends Audience {

    /** The sender's name. */
    String getName();

    /** Whether the sender holds the permission. */
    boolean hasPermission(String permission);

    /** Whether the sender is a server operator. */
    boolean isOp();
}
