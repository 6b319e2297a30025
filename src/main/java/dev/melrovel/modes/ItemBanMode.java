/*
 * Cancels block placement and right-click interaction with blocks whose material is listed in the
 * mode's blocked-materials setting, but only for participants while the match is running. The
 * listener is registered in onStart and removed in onEnd. Both handlers share the same two checks:
 * applies for state and role, and isBlocked for the material. The player is told on the action bar
 * which material was refused. No option is added for the list, so only the inherited
 * perks-and-skills toggle is exposed.
 */
package dev.melrovel.modes;

import dev.melrovel.MelrovelPlugin;
import dev.melrovel.game.GameState;
import dev.melrovel.teams.TeamRole;

import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Blocks listed materials for participants while the match runs (place and interact attempts).
 */
public final class ItemBanMode implements GameMode, Listener {

    private final MelrovelPlugin plugin;

    public ItemBanMode(MelrovelPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public String id() {
        return "item_ban";
    }

    @Override
    public void onStart(MelrovelPlugin plugin) {
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    @Override
    public void onEnd(MelrovelPlugin plugin, TeamRole winner) {
        HandlerList.unregisterAll(this);
    }

    /**
     * Rereads the list on each call and compares names case-insensitively, so "tnt" matches TNT;
     * an empty or absent list blocks nothing.
     */
    private boolean isBlocked(Material material) {
        return plugin.modeConfig().getStringList(id(), "blocked-materials", List.of()).stream()
                .anyMatch(name -> name.equalsIgnoreCase(material.name()));
    }

    /**
     * Requires both a running match and a participant role; spectators and anyone acting before or
     * after the match are unaffected.
     */
    private boolean applies(Player player) {
        return plugin.stateMachine().is(GameState.RUNNING)
                && plugin.teams().getRole(player.getUniqueId()).isParticipant();
    }

    @EventHandler
    public void onPlace(BlockPlaceEvent event) {
        if (!applies(event.getPlayer())) {
            return;
        }
        // Checks the type of the block being placed, not the item stack used to place it.
        if (isBlocked(event.getBlockPlaced().getType())) {
            event.setCancelled(true);
            plugin.messages().sendActionBar(event.getPlayer(), "item-ban-blocked",
                    Map.of("item", event.getBlockPlaced().getType().name()));
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        // Only right-clicks on an actual block are considered; the null check must come first
        // because the type is read from the clicked block below.
        if (event.getClickedBlock() == null || event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }
        if (!applies(event.getPlayer())) {
            return;
        }
        // The test uses the clicked block's material, not the item in hand, so right-clicking a
        // listed block is refused whatever the player holds.
        if (isBlocked(event.getClickedBlock().getType())) {
            event.setCancelled(true);
            plugin.messages().sendActionBar(event.getPlayer(), "item-ban-blocked",
                    Map.of("item", event.getClickedBlock().getType().name()));
        }
    }
}
