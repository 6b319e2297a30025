// Stand-in for the Paper server API: the code offering completions of a command's arguments.
package org.bukkit.command;

import java.util.List;

/** Offers completions for the last argument of a command. */
public interface TabCompleter {

    /** The completions of the last argument, or null for the server's default (online player names). */
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
