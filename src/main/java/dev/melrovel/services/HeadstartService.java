/*
 * Runs a once-per-second countdown while the game is in STARTING. Hunters see a title and, if
 * enabled, Darkness; runners see an action-bar message. When the countdown reaches zero it calls
 * the supplied callback. A single task field holds the timer, and both begin and stop go through
 * stop, which cancels the timer and clears hunters' titles and Darkness. Leaving STARTING ends the
 * countdown without calling the callback.
 */
package dev.melrovel.services;

import dev.melrovel.MelrovelPlugin;
import dev.melrovel.game.GameState;
import dev.melrovel.teams.TeamRole;

import java.time.Duration;
import java.util.Map;

import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitTask;

/**
 * Counts down the runners' head start: hunters see a title and, if enabled,
 * a Darkness effect; runners see the countdown in their action bar.
 */
public final class HeadstartService {

    /**
     * Two seconds, longer than the one-second period, so the Darkness refreshed on each tick has
     * no gap.
     */
    private static final int FOG_DURATION_TICKS = 40;
    /**
     * The 1.2-second stay also outlasts the one-second period, so the title never flickers off
     * between updates.
     */
    private static final Title.Times TIMES = Title.Times.times(
            Duration.ZERO, Duration.ofMillis(1200), Duration.ZERO);

    private final MelrovelPlugin plugin;
    private BukkitTask task;

    public HeadstartService(MelrovelPlugin plugin) {
        this.plugin = plugin;
    }

    public void begin(int seconds, Runnable onComplete) {
        stop();
        task = Bukkit.getScheduler().runTaskTimer(plugin, new Runnable() {
            // For begin(3, ...) the runs show 3, 2 and 1, and the fourth run, about three seconds
            // in, sees 0 and completes.
            private int remaining = seconds;

            @Override
            public void run() {
                // Abort if the game has left the starting state.
                if (!plugin.stateMachine().is(GameState.STARTING)) {
                    stop();
                    return;
                }
                if (remaining <= 0) {
                    // Stopping first clears hunters' titles and Darkness before the callback moves
                    // the game on.
                    stop();
                    onComplete.run();
                    return;
                }
                tick(remaining);
                remaining--;
            }
        }, 0L, 20L);
    }

    private void tick(int remaining) {
        String seconds = String.valueOf(remaining);
        // Read on each tick, so a config change takes effect during the countdown.
        boolean fog = plugin.configs().config().getBoolean("game.headstart-fog", true);

        for (Player hunter : plugin.teams().getOnlinePlayers(TeamRole.HUNTER)) {
            hunter.showTitle(Title.title(
                    plugin.messages().get(hunter, "headstart-title", Map.of("seconds", seconds)),
                    plugin.messages().get(hunter, "headstart-subtitle"),
                    TIMES));
            if (fog) {
                hunter.addPotionEffect(new PotionEffect(
                        PotionEffectType.DARKNESS, FOG_DURATION_TICKS, 0, false, false, false));
            }
        }

        for (Player runner : plugin.teams().getRunners()) {
            plugin.messages().sendActionBar(runner, "headstart-runner", Map.of("seconds", seconds));
        }
    }

    public void stop() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        for (Player hunter : plugin.teams().getOnlinePlayers(TeamRole.HUNTER)) {
            hunter.clearTitle();
            hunter.removePotionEffect(PotionEffectType.DARKNESS);
        }
    }
}
