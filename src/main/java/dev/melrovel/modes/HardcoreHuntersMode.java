/*
 * Gives hunters a shared pool of extra lives that shrinks with each hunter death and ends the
 * match in the runners' favour when it runs out. onStart sizes the pool from the per-hunter
 * setting and the number of online hunters, then registers the death listener. onHunterDeath
 * decrements the pool, and onEnd unregisters the listener.
 */
package dev.melrovel.modes;

import dev.melrovel.MelrovelPlugin;
import dev.melrovel.modes.options.IntModeOption;
import dev.melrovel.modes.options.ModeOption;
import dev.melrovel.teams.TeamRole;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

/**
 * Limited extra lives for hunters: each hunter death consumes a shared pool; empty pool ends the match.
 */
public final class HardcoreHuntersMode implements GameMode, Listener {

    private final MelrovelPlugin plugin;
    private int livesLeft;

    public HardcoreHuntersMode(MelrovelPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public String id() {
        return "hardcore_hunters";
    }

    @Override
    public List<ModeOption> configOptions(MelrovelPlugin plugin) {
        List<ModeOption> options = new ArrayList<>(GameMode.super.configOptions(plugin));
        options.add(new IntModeOption(id(), "lives-per-hunter", 2, 1, 1, 10));
        return options;
    }

    @Override
    public void onStart(MelrovelPlugin plugin) {
        int perHunter = plugin.modeConfig().getInt(id(), "lives-per-hunter", 2);
        int hunters = plugin.teams().getOnlinePlayers(TeamRole.HUNTER).size();
        // For example, 2 lives with 3 hunters online gives 6; with no hunters online, Math.max
        // keeps the pool at 2 instead of 0. Hunters who join later do not enlarge it.
        this.livesLeft = perHunter * Math.max(1, hunters);
        // Registering only after the pool is set means no death is counted against an unset pool.
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    @Override
    public void onEnd(MelrovelPlugin plugin, TeamRole winner) {
        HandlerList.unregisterAll(this);
    }

    @EventHandler
    public void onHunterDeath(PlayerDeathEvent event) {
        Player victim = event.getEntity();
        // Deaths of players without the hunter role leave the pool unchanged.
        if (!plugin.teams().hasRole(victim.getUniqueId(), TeamRole.HUNTER)) {
            return;
        }
        livesLeft--;
        // The clamp shows 0 instead of a negative count if deaths keep arriving after the pool is
        // spent.
        plugin.messages().broadcast("hardcore-hunters-life-lost",
                Map.of("lives", String.valueOf(Math.max(livesLeft, 0))));
        if (livesLeft <= 0) {
            plugin.messages().broadcast("hardcore-hunters-depleted");
            // Any death that takes the pool to zero or below ends the match with RUNNER as winner.
            plugin.game().end(TeamRole.RUNNER);
        }
    }
}
