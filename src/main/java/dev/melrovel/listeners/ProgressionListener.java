package dev.melrovel.listeners;

import dev.melrovel.MelrovelPlugin;
import dev.melrovel.game.GameState;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.inventory.Recipe;

/**
 * Drives skill-point progression from in-round actions: mining, mob kills,
 * and crafting. Points are awarded only during a running round; each block
 * type is credited a limited number of times per player, and each craft
 * category once.
 *
 * <p>All amounts come from the skills configuration.
 */
public final class ProgressionListener implements Listener {

    private final MelrovelPlugin plugin;

    public ProgressionListener(MelrovelPlugin plugin) {
        this.plugin = plugin;
    }

    /** Progression only runs mid-round for participating players. */
    private boolean eligible(Player player) {
        // Spectators, and any play outside a running round, earn nothing.
        return plugin.stateMachine().is(GameState.RUNNING)
                && plugin.teams().getRole(player.getUniqueId()).isParticipant();
    }

    // ------------------------------------------------------------------
    // Mining
    // ------------------------------------------------------------------

    @EventHandler(ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        if (!eligible(player)) return;

        String material = event.getBlock().getType().name();
        // The key uses the enum name, for example "progression.block-points.DIAMOND_ORE". A
        // missing key yields 0.
        int points = plugin.configs().skills().getInt("progression.block-points." + material, 0);
        if (points <= 0) return; // not a tracked milestone block

        int limit = plugin.configs().skills().getInt("progression.mining-milestone-limit", 5);
        // The count rises before the limit check and keeps rising after it. With a limit of 5,
        // breaks 1 to 5 pay and the 6th onward pays nothing. A limit of 0 or less removes the cap.
        int mined = plugin.skills().progressOf(player.getUniqueId()).incrementMiningCount(material);
        if (limit > 0 && mined > limit) return; // milestone fully earned

        // The Miner perk adds bonus points for every credited mining action.
        int bonus = plugin.perks().getEquipped(player.getUniqueId())
                .filter(p -> p.id().equals("miner"))
                .map(p -> p.settings().intValue("extra-mining-points", 0))
                .orElse(0);

        // For example, 3 base points plus a bonus of 2 awards 5.
        plugin.progression().award(player, points + bonus, "reason.mining");
    }

    // ------------------------------------------------------------------
    // Combat
    // ------------------------------------------------------------------

    @EventHandler
    public void onMobKill(EntityDeathEvent event) {
        // Player kills are handled (as PvP) in GameListener; this is hunting.
        if (event.getEntity() instanceof Player) return;
        Player killer = event.getEntity().getKiller();
        if (killer == null || !eligible(killer)) return;

        // Every mob pays the same amount, 2 by default, with no limit.
        int points = plugin.configs().skills().getInt("progression.mob-kill-points", 2);
        plugin.progression().award(killer, points, "reason.hunt");
    }

    // ------------------------------------------------------------------
    // Crafting
    // ------------------------------------------------------------------

    @EventHandler(ignoreCancelled = true)
    public void onCraft(CraftItemEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        if (!eligible(player)) return;

        Recipe recipe = event.getRecipe();
        if (recipe == null) return;
        Material result = recipe.getResult().getType();

        // Split "DIAMOND_AXE" into tier "DIAMOND" and category "AXE".
        String name = result.name();
        // A limit of 2 keeps everything after the first underscore as the category.
        // "GOLDEN_HORSE_ARMOR" gives tier "GOLDEN" and category "HORSE_ARMOR".
        String[] parts = name.split("_", 2);
        if (parts.length != 2) return; // no tier prefix (e.g. leather, flint)
        String tier = parts[0];
        String category = parts[1];

        List<String> tiers = plugin.configs().skills().getStringList("progression.craft-milestones.qualifying-tiers");
        List<String> categories = plugin.configs().skills().getStringList("progression.craft-milestones.categories");
        // The match is case-sensitive, so configured entries must use upper-case enum names.
        if (!tiers.contains(tier) || !categories.contains(category)) return;

        // One award per craft category, so a stockpile of pickaxes pays once.
        if (!plugin.skills().progressOf(player.getUniqueId()).markCraftMilestone(category)) return;

        // When the key is missing, the award defaults to 8 points.
        int points = plugin.configs().skills().getInt("progression.craft-milestones.points", 8);
        plugin.progression().award(player, points, "reason.craft");
    }
}
