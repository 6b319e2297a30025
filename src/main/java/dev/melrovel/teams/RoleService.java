package dev.melrovel.teams;

import dev.melrovel.MelrovelPlugin;

import org.bukkit.entity.Player;

/**
 * Applies role changes and takes care of the immediate consequences: perks that no longer fit the
 * new role are dropped and the tab list is refreshed.
 */
public final class RoleService {

    private final MelrovelPlugin plugin;

    public RoleService(MelrovelPlugin plugin) {
        this.plugin = plugin;
    }

    public void assign(Player player, TeamRole role) {
        // The role is stored first; the perk check then uses the new role, and the tab list is
        // refreshed last.
        plugin.teams().setRole(player.getUniqueId(), role);
        plugin.perks().dropIfIncompatible(player, role);
        plugin.tab().update(player);
    }
}
