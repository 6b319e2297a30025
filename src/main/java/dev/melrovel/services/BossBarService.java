package dev.melrovel.services;

import dev.melrovel.MelrovelPlugin;
import dev.melrovel.teams.TeamRole;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * Shows each player a private boss bar whose title and colour depend on their
 * role, with the elapsed game time in the title.
 */
public final class BossBarService {

    private final MelrovelPlugin plugin;
    /**
     * Holds one bar per player, created the first time that player is refreshed. stop hides all of
     * them and empties the map.
     */
    private final Map<UUID, BossBar> bars = new ConcurrentHashMap<>();
    private BukkitTask task;

    public BossBarService(MelrovelPlugin plugin) {
        this.plugin = plugin;
    }

    public void start() {
        // When disabled, no timer is started, so task stays null and showTo does nothing.
        if (!plugin.configs().config().getBoolean("bossbar.enabled", true)) return;
        // Cancels any earlier timer and drops old bars, so starting twice never leaves two timers
        // running.
        stop();
        long interval = plugin.configs().config().getLong("bossbar.update-interval-ticks", 20L);
        // A zero delay makes the first refresh happen on the next tick.
        task = plugin.getServer().getScheduler().runTaskTimer(plugin, this::update, 0L, interval);
    }

    private void update() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            refresh(player);
        }
    }

    private void refresh(Player player) {
        long elapsed = plugin.game().elapsedSeconds();
        // Minutes do not wrap at 60. So 125 s shows "02:05" and 3725 s shows "62:05".
        String time = String.format("%02d:%02d", elapsed / 60, elapsed % 60);

        TeamRole role = plugin.teams().getRole(player.getUniqueId());
        // The bar is shown only when it is created. Its colour is reset below on every refresh, so
        // a role change still updates the colour.
        BossBar bar = bars.computeIfAbsent(player.getUniqueId(), uuid -> {
            BossBar created = BossBar.bossBar(Component.empty(), 1f, colorOf(role), BossBar.Overlay.PROGRESS);
            player.showBossBar(created);
            return created;
        });

        bar.name(plugin.messages().get(player, keyOf(role), Map.of("time", time)));
        bar.color(colorOf(role));
        // Full at zero, drained away over the first hour of the hunt.
        bar.progress(Math.max(0f, 1f - Math.min(1f, elapsed / 3600f)));
    }

    /** Puts the bar in front of a single player. */
    public void showTo(Player player) {
        // Only while the service is running; otherwise the bar would only
        // appear on the next timer tick.
        if (task != null) refresh(player);
    }

    public void remove(Player player) {
        BossBar bar = bars.remove(player.getUniqueId());
        if (bar != null) player.hideBossBar(bar);
    }

    /**
     * Any role other than RUNNER or HUNTER uses the spectator key.
     */
    private String keyOf(TeamRole role) {
        if (role.equals(TeamRole.RUNNER)) return "bossbar.runner";
        return role.equals(TeamRole.HUNTER) ? "bossbar.hunter" : "bossbar.spectator";
    }

    /**
     * Any role other than RUNNER or HUNTER is shown in purple.
     */
    private BossBar.Color colorOf(TeamRole role) {
        if (role.equals(TeamRole.RUNNER)) return BossBar.Color.GREEN;
        return role.equals(TeamRole.HUNTER) ? BossBar.Color.RED : BossBar.Color.PURPLE;
    }

    public void stop() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        // Bars of offline players cannot be hidden, but their entries are still cleared.
        for (Map.Entry<UUID, BossBar> entry : bars.entrySet()) {
            Player player = Bukkit.getPlayer(entry.getKey());
            if (player != null) player.hideBossBar(entry.getValue());
        }
        bars.clear();
    }
}
