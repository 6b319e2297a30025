/*
 * Lets a player give themself the single role this executor was built with, once a series of
 * checks has passed in order: the sender is a player, roles.self-assign is on, the game is in the
 * lobby, and the player doesn't already hold that role. Each failed check sends its own message
 * key and returns true, and success assigns the role through the role service.
 */
package dev.melrovel.commands;

import dev.melrovel.MelrovelPlugin;
import dev.melrovel.game.GameState;
import dev.melrovel.teams.TeamRole;

import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Lets a player pick their own role in the lobby, unless {@code roles.self-assign}
 * is turned off in the config.
 */
public final class RoleCommand implements CommandExecutor {

    private final MelrovelPlugin plugin;
    private final TeamRole role;

    public RoleCommand(MelrovelPlugin plugin, TeamRole role) {
        this.plugin = plugin;
        this.role = role;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            plugin.messages().send(sender, "only-players");
            return true;
        }
        // A missing key counts as enabled, because the default is true.
        if (!plugin.configs().config().getBoolean("roles.self-assign", true)) {
            plugin.messages().send(player, "role-self-assign-disabled");
            return true;
        }
        if (!plugin.stateMachine().is(GameState.LOBBY)) {
            plugin.messages().send(player, "role-locked-in-game");
            return true;
        }
        Map<String, String> placeholders = Map.of("role", role.displayName());
        // Asking for a role already held only sends role-already, and the role is not assigned
        // again.
        if (plugin.teams().hasRole(player.getUniqueId(), role)) {
            plugin.messages().send(player, "role-already", placeholders);
            return true;
        }
        plugin.roles().assign(player, role);
        // Only the player is told, whereas the admin /melrovel role commands broadcast the change.
        plugin.messages().send(player, "role-self-set", placeholders);
        return true;
    }
}
