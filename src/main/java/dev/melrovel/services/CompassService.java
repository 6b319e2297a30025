/*
 * Hands hunters a compass marked with a persistent-data flag and, on a repeating timer, points
 * each hunter's marked compass at the runner the team service reports as nearest. giveCompass
 * skips hunters who already carry a marked compass, and pointAt changes only the marked one; both
 * find it through findTrackerCompass. Tracking only happens after start is called, and each timer
 * run does nothing unless the game is RUNNING.
 */
package dev.melrovel.services;

import dev.melrovel.MelrovelPlugin;
import dev.melrovel.game.GameState;
import dev.melrovel.teams.TeamRole;

import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.CompassMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scheduler.BukkitTask;

/**
 * Gives hunters trackers and keeps them pointed at the nearest runner.
 *
 * <p>Each tracker is tagged in its persistent data container so it can be
 * told apart from ordinary compasses.
 */
public final class CompassService {

    private final MelrovelPlugin plugin;
    /**
     * Plugin-scoped key whose presence, not its byte value, marks a compass as a tracker.
     */
    private final NamespacedKey trackerKey;
    private BukkitTask task;

    public CompassService(MelrovelPlugin plugin) {
        this.plugin = plugin;
        this.trackerKey = new NamespacedKey(plugin, "runner_tracker");
    }

    // ------------------------------------------------------------------
    // Hunter setup
    // ------------------------------------------------------------------

    public void giveCompass(Player hunter) {
        // Prevents a second tracker when this is called again for the same hunter.
        if (findTrackerCompass(hunter) != null) return;

        ItemStack compass = new ItemStack(Material.COMPASS);
        CompassMeta meta = (CompassMeta) compass.getItemMeta();

        meta.displayName(plugin.messages().get(hunter, "compass.name"));
        meta.lore(plugin.messages().rawList(hunter, "compass.lore").stream()
                .map(line -> plugin.messages().parse(line))
                .toList());

        // Untracked so the compass is not tied to a real lodestone block; the byte flag is what
        // findTrackerCompass looks for.
        meta.setLodestoneTracked(false);
        meta.getPersistentDataContainer().set(trackerKey, PersistentDataType.BYTE, (byte) 1);
        compass.setItemMeta(meta);

        hunter.getInventory().addItem(compass);
    }

    private ItemStack findTrackerCompass(Player hunter) {
        PlayerInventory inventory = hunter.getInventory();
        // Scans the whole inventory and returns the first compass carrying the key, or null.
        for (ItemStack item : inventory.getContents()) {
            if (item == null || item.getType() != Material.COMPASS || !item.hasItemMeta()) continue;
            if (item.getItemMeta().getPersistentDataContainer().has(trackerKey, PersistentDataType.BYTE)) {
                return item;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------
    // Live tracking
    // ------------------------------------------------------------------

    public void start() {
        // Cancels any running timer first so that calling start again never leaves two timers
        // updating compasses.
        stop();
        long interval = plugin.configs().config().getLong("compass.update-interval-ticks", 20L);
        // The first update waits one interval, then repeats every interval ticks; the default 20
        // is once a second.
        task = plugin.getServer().getScheduler().runTaskTimer(plugin, this::update, interval, interval);
    }

    private void update() {
        if (!plugin.stateMachine().is(GameState.RUNNING)) return;

        List<Player> runners = plugin.teams().getRunners();
        // Returning on an empty list also guarantees that runners.get(0) below has an element.
        if (runners.isEmpty()) return;

        for (Player hunter : plugin.teams().getOnlinePlayers(TeamRole.HUNTER)) {
            // When no nearest runner is returned, the hunter's action bar instead names the world
            // of the first runner in the list.
            plugin.teams().nearestRunner(hunter).ifPresentOrElse(
                    runner -> pointAt(hunter, runner),
                    () -> plugin.messages().sendActionBar(hunter, "compass-other-world",
                            Map.of("world", runners.get(0).getWorld().getName())));
        }
    }

    private void pointAt(Player hunter, Player runner) {
        ItemStack compass = findTrackerCompass(hunter);
        // Hunters without a marked compass are skipped silently.
        if (compass == null) return;

        CompassMeta meta = (CompassMeta) compass.getItemMeta();
        // An untracked lodestone target lets the compass point at any location.
        meta.setLodestone(runner.getLocation());
        meta.setLodestoneTracked(false);
        compass.setItemMeta(meta);
    }

    public void stop() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }
}
