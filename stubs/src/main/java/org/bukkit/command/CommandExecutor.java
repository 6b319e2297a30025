// Stand-in for the Paper server API: the code run for a command.
package org.bukkit.command;

/** Runs a command. */
public interface CommandExecutor {

    /** Runs the command typed as label with its arguments; false means bad usage. */
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
