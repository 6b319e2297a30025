package dev.melrovel.game;

import dev.melrovel.MelrovelPlugin;
import dev.melrovel.database.models.PlayerStats;
import dev.melrovel.teams.TeamRole;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * Runs a round from start to end: countdown, head start, the running phase with its
 * once-a-second tick, and the tally when a side wins or an admin stops it.
 */
public final class GameManager {

    private static final long SECOND_TICKS = 20L;

    private final MelrovelPlugin plugin;
    private BukkitTask countdownTask;
    private BukkitTask tickTask;
    /** Counted by the round's tick, so it only grows while RUNNING. */
    private long elapsed;

    public GameManager(MelrovelPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Why a round cannot start now, made for {@code sender} in their language, or empty when it
     * may. The built-in reasons come before the active mode's own.
     */
    public Optional<Component> startBlocker(CommandSender sender) {
        // Anything but the lobby counts as under way, as start() only leaves the lobby.
        if (!plugin.stateMachine().is(GameState.LOBBY)) {
            return Optional.of(plugin.messages().get(sender, "game-already-running"));
        }
        int minRunners = plugin.modeConfig().getInt("global", "min-runners", 1);
        if (plugin.teams().getRunners().size() < minRunners) {
            return Optional.of(plugin.messages().get(sender, "not-enough-runners",
                    Map.of("min", String.valueOf(minRunners))));
        }
        if (plugin.teams().getOnlinePlayers(TeamRole.HUNTER).isEmpty()) {
            return Optional.of(plugin.messages().get(sender, "no-hunters"));
        }
        return plugin.modes().active().flatMap(mode -> mode.validateStart(plugin, sender));
    }

    /** Leaves the lobby and counts down to the head start; callers check startBlocker first. */
    public void start() {
        plugin.stateMachine().transition(GameState.COUNTDOWN);
        int seconds = plugin.configs().config().getInt("game.countdown-seconds", 10);
        // Runs at once and then every second: with 3 it shows 3, 2, 1 and the head start begins
        // on the fourth run, about 3 s in.
        countdownTask = plugin.getServer().getScheduler().runTaskTimer(plugin, new Runnable() {
            private int remaining = seconds;

            @Override
            public void run() {
                if (remaining <= 0) {
                    stopTasks();
                    beginHeadstart();
                    return;
                }
                plugin.messages().broadcast("countdown", Map.of("seconds", String.valueOf(remaining)));
                remaining--;
            }
        }, 0L, SECOND_TICKS);
    }

    /** STARTING: equips the players and holds the hunters while the runners get away. */
    private void beginHeadstart() {
        plugin.stateMachine().transition(GameState.STARTING);
        // Aligned now, so the round's stats land in the season and mode it is played under.
        plugin.seasons().sync();
        for (Player hunter : plugin.teams().getOnlinePlayers(TeamRole.HUNTER)) {
            plugin.compass().giveCompass(hunter);
        }
        boolean perksAndSkills = plugin.modes().perksAndSkillsEnabled();
        for (Player player : participants()) {
            if (perksAndSkills) plugin.skillBook().giveBook(player);
            plugin.perks().getEquipped(player.getUniqueId()).ifPresent(perk -> perk.onGameStart(player));
        }
        plugin.bossbar().start();
        int seconds = plugin.configs().config().getInt("game.headstart-seconds", 30);
        plugin.messages().broadcast("headstart-begin", Map.of("seconds", String.valueOf(seconds)));
        // The head start calls back only if the round is still STARTING when it runs out.
        plugin.headstart().begin(seconds, this::release);
    }

    /** RUNNING: the hunters go, the mode takes over and the round's clock starts. */
    private void release() {
        plugin.stateMachine().transition(GameState.RUNNING);
        plugin.messages().broadcast("hunters-released");
        plugin.modes().active().ifPresent(mode -> mode.onStart(plugin));
        plugin.compass().start();
        // The first tick waits a full second, so it reports one elapsed second.
        tickTask = plugin.getServer().getScheduler().runTaskTimer(plugin, this::tick, SECOND_TICKS, SECOND_TICKS);
    }

    private void tick() {
        elapsed++;
        plugin.modes().active().ifPresent(mode -> mode.onTick(plugin, elapsed));
        for (Player player : participants()) {
            // Any hook above or in this loop may end the round (time_limit, a fatal hit); nothing
            // more is done to a round that is over.
            if (!plugin.stateMachine().is(GameState.RUNNING)) return;
            plugin.perks().getEquipped(player.getUniqueId()).ifPresent(perk -> perk.onTick(player));
            plugin.skills().tickPassives(player);
        }
    }

    /**
     * Ends the round with {@code winner}, or with no winner when it is {@code null} (a forced
     * stop: no wins or losses). Does nothing without a round under way, since a runner's death
     * and quit may both end the same round.
     */
    public void end(TeamRole winner) {
        if (!plugin.stateMachine().isActive()) return;
        plugin.stateMachine().transition(GameState.ENDING);
        stopTasks();
        plugin.headstart().stop();
        plugin.modes().active().ifPresent(mode -> mode.onEnd(plugin, winner));
        if (winner == null) {
            plugin.messages().broadcast("game-stopped");
        } else {
            plugin.messages().broadcast("game-won", Map.of("role", winner.displayName()));
        }
        for (Player player : participants()) {
            PlayerStats stats = plugin.stats().of(player.getUniqueId());
            if (winner != null) {
                if (plugin.teams().hasRole(player.getUniqueId(), winner)) stats.addWin();
                else stats.addLoss();
            }
            stats.addTimePlayed(elapsed);
            plugin.perks().getEquipped(player.getUniqueId()).ifPresent(perk -> perk.onGameEnd(player));
        }
        plugin.compass().stop();
        plugin.bossbar().stop();
        plugin.stats().saveAsync();
        // Skill progress belongs to one round; the next starts from scratch.
        plugin.skills().resetAll();
        elapsed = 0;
        plugin.stateMachine().transition(GameState.LOBBY);
    }

    /** Ends the round under way with no winner; false when there is none. */
    public boolean forceStop() {
        if (!plugin.stateMachine().isActive()) return false;
        end(null);
        return true;
    }

    /** Seconds since the round began RUNNING; 0 in every other phase. */
    public long elapsedSeconds() {
        return plugin.stateMachine().is(GameState.RUNNING) ? elapsed : 0;
    }

    /** Online players whose role takes part in the round. */
    private List<Player> participants() {
        List<Player> players = new ArrayList<>();
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (plugin.teams().getRole(player.getUniqueId()).isParticipant()) players.add(player);
        }
        return players;
    }

    private void stopTasks() {
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        if (tickTask != null) {
            tickTask.cancel();
            tickTask = null;
        }
    }
}
