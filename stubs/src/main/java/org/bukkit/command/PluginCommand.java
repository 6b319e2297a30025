// Stand-in for the Paper server API: a command declared in a plugin's plugin.yml.
package org.bukkit.command;

import java.util.List;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/** A plugin.yml command, run by the executor and completed by the tab completer its plugin sets. */
public final class PluginCommand extends Command {

    private final Plugin owner;
    private CommandExecutor executor;
    private TabCompleter completer;

    /** The command of the name declared by the owning plugin. */
    public PluginCommand(String name, Plugin owner) {
        super(name);
        this.owner = owner;
    }

    /** The plugin that declared the command. */
    public Plugin getPlugin() {
        return owner;
    }

    /** Sets the code run for the command. */
    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /** Sets the code completing the command's arguments. */
    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    /** Runs the executor; false when there is none or it reports bad usage. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor != null && executor.onCommand(sender, this, label, args);
    }

    /** The completer's offers, or, like Bukkit without one, online names starting with the last argument. */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        List<String> offers = completer == null ? null : completer.onTabComplete(sender, this, alias, args);
        if (offers != null) {
            return offers;
        }
        String last = args.length == 0 ? "" : args[args.length - 1].toLowerCase();
        return Bukkit.getOnlinePlayers().stream().map(Player::getName)
                .filter(name -> name.toLowerCase().startsWith(last))
                .sorted(String.CASE_INSENSITIVE_ORDER).toList();
    }
}
