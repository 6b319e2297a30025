package dev.melrovel.commands;

import dev.melrovel.MelrovelPlugin;
import dev.melrovel.gui.Menu;

import java.util.function.Function;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** Opens a menu for the sending player while perks and skills are enabled in the active mode. */
public final class MenuCommand implements CommandExecutor {

    private final MelrovelPlugin plugin;
    /**
     * Called on each command, so every use builds a new menu for the sending player.
     */
    private final Function<Player, Menu> menuFactory;

    public MenuCommand(MelrovelPlugin plugin, Function<Player, Menu> menuFactory) {
        this.plugin = plugin;
        this.menuFactory = menuFactory;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player player) {
            // The same gate /melrovel perks and /melrovel skills apply, with the same message.
            if (!plugin.modes().perksAndSkillsEnabled()) {
                plugin.messages().send(player, "perks-disabled-in-mode");
                return true;
            }
            menuFactory.apply(player).open();
        } else {
            plugin.messages().send(sender, "only-players");
        }
        // Always true, so Bukkit never prints the usage text.
        return true;
    }
}
