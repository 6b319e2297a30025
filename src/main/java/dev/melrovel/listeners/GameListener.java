package dev.melrovel.listeners;

import dev.melrovel.MelrovelPlugin;
import dev.melrovel.events.RunnerDeathEvent;
import dev.melrovel.game.GameState;
import dev.melrovel.teams.TeamRole;

import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

/**
 * Tracks gameplay milestones and session chrome: deaths/kills (including a
 * Runner's death, which ends the round), Hunter respawn handling, dragon
 * kills, and scoreboard/bossbar per-player setup on join.
 */
public final class GameListener implements Listener {

    private final MelrovelPlugin plugin;

    public GameListener(MelrovelPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player victim = event.getEntity();

        // Deaths are counted in every game state, not only during a round.
        plugin.stats().of(victim.getUniqueId()).addDeath();
        plugin.perks().getEquipped(victim.getUniqueId())
                .ifPresent(perk -> perk.onDeath(victim, event));

        Player killer = victim.getKiller();
        // A player credited with their own death gets no kill, kill perk hook or points.
        if (killer != null && !killer.equals(victim)) {
            plugin.stats().of(killer.getUniqueId()).addKill();
            plugin.perks().getEquipped(killer.getUniqueId())
                    .ifPresent(perk -> perk.onKill(killer, victim));

            // PvP kill award during the round.
            if (plugin.stateMachine().is(GameState.RUNNING)) {
                // When the key is missing, the award defaults to 15 points.
                int pts = plugin.configs().skills().getInt("progression.player-kill-points", 15);
                plugin.progression().award(killer, pts, "reason.kill");
            }
        }

        // A Runner's death ends the round in the hunters' favor.
        if (plugin.stateMachine().isActive()
                && plugin.teams().hasRole(victim.getUniqueId(), TeamRole.RUNNER)) {
            // A self-inflicted death reaches the event with no killer.
            Player runnerKiller = (killer != null && !killer.equals(victim)) ? killer : null;
            // The event is called before the broadcast and before end(), so its handlers run while
            // the round is still in its current state.
            Bukkit.getPluginManager()
                    .callEvent(new RunnerDeathEvent(victim, runnerKiller, event));
            plugin.messages().broadcast("runner-eliminated", Map.of("player", victim.getName()));
            // The death statistic was already recorded above, before the round ends.
            plugin.game().end(TeamRole.HUNTER);
        }
    }

    /**
     * Slaying the Ender Dragon during a running round concludes it in the
     * runners' favor.
     */
    @EventHandler
    public void onDragonDeath(EntityDeathEvent event) {
        if (!(event.getEntity() instanceof EnderDragon dragon)) {
            return;
        }
        // A dragon killed outside a running round gives no statistics and ends nothing.
        if (!plugin.stateMachine().is(GameState.RUNNING)) {
            return;
        }
        // Statistics are credited before end() is called.
        creditDragon(dragon.getKiller());
        plugin.game().end(TeamRole.RUNNER);
    }

    /** Credits the dragon death to the killing Runner, or to all Runners otherwise. */
    private void creditDragon(Player killer) {
        // A null killer, or one who is not a Runner, shares the credit across every Runner.
        if (killer != null && plugin.teams().hasRole(killer.getUniqueId(), TeamRole.RUNNER)) {
            plugin.stats().of(killer.getUniqueId()).addDragonKilled();
            return;
        }
        for (Player runner : plugin.teams().getRunners()) {
            plugin.stats().of(runner.getUniqueId()).addDragonKilled();
        }
    }

    /** Gives hunters their compass back after respawn. */
    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();
        if (plugin.stateMachine().is(GameState.RUNNING)
                && plugin.teams().hasRole(player.getUniqueId(), TeamRole.HUNTER)) {
            // Deferred to the next tick on the main thread.
            Bukkit.getScheduler().runTask(plugin, () -> {
                plugin.compass().giveCompass(player);
                // The mode setting is read when the task runs, one tick after the respawn.
                if (plugin.modes().perksAndSkillsEnabled()) {
                    plugin.skillBook().giveBook(player);
                }
            });
        }
    }

    /** Attaches the per-player HUD on join. */
    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        // If a round is live, a player with the spectator role joins in spectator mode.
        if (plugin.stateMachine().isActive()
                && plugin.teams().getRole(player.getUniqueId()).equals(TeamRole.SPECTATOR)) {
            player.setGameMode(GameMode.SPECTATOR);
        }

        // Every joining player gets the HUD, whatever their role or the game state.
        plugin.bossbar().showTo(player);
        plugin.sidebar().update(player);
        plugin.tab().update(player);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        plugin.bossbar().remove(player);
        plugin.tab().remove(player);

        // A departing Runner can optionally end the round immediately.
        boolean endsGame = plugin.configs().config().getBoolean("game.runner-quit-ends-game", true);
        if (endsGame
                && plugin.stateMachine().isActive()
                && plugin.teams().hasRole(player.getUniqueId(), TeamRole.RUNNER)) {
            // The round ends on this one Runner's quit, regardless of any other Runners.
            plugin.game().end(TeamRole.HUNTER);
        }
    }
}
