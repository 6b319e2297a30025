package dev.melrovel.services;

import dev.melrovel.MelrovelPlugin;
import dev.melrovel.database.StatsScope;
import dev.melrovel.modes.GameMode;

import java.io.File;
import java.io.IOException;
import java.time.Instant;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Tracks seasons. The currently played season is stored in {@code seasons.yml};
 * switching to another season switches the live statistics scope along with it.
 *
 * <p>The scope is made of the current season and the active mode, which falls
 * back to {@code "classic"} while no mode is activated.
 */
public final class SeasonService {

    private static final String FILE_NAME = "seasons.yml";
    private static final String CURRENT = "current";

    private final MelrovelPlugin plugin;
    private final File file;
    private final YamlConfiguration data;

    public SeasonService(MelrovelPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), FILE_NAME);
        // A missing seasons.yml loads as an empty configuration, so a first start falls through to
        // season 1 below.
        this.data = YamlConfiguration.loadConfiguration(file);
        if (!data.contains(CURRENT)) {
            data.set(CURRENT, 1);
        }
        // Ensures the current season has a start time and the active mode on every start; the file
        // is written even when nothing changed.
        record(current());
        save();
    }

    public int current() {
        // Stored values below 1 read as 1, and a missing value defaults to 1, so a season number
        // is always at least 1.
        return Math.max(1, data.getInt(CURRENT, 1));
    }

    /** Id of the active mode, or {@code "classic"} while none is activated. */
    public String activeMode() {
        return plugin.modes().active().map(GameMode::id).orElse("classic");
    }

    public StatsScope scope() {
        return new StatsScope(current(), activeMode());
    }

    /** Mode ids ever played in a season, in order of first appearance. */
    public List<String> modesOf(int season) {
        return data.getStringList(path(season) + ".modes");
    }

    /** ISO timestamp the season was first played, or {@code -}. */
    public String startedAt(int season) {
        return data.getString(path(season) + ".started", "-");
    }

    /**
     * Switches to a season, storing the previous one as ended, and switches the
     * live statistics scope with it.
     *
     * @return {@code false} if the season is not valid or is already current
     */
    public boolean switchTo(int season) {
        if (season < 1 || season == current()) {
            return false;
        }
        // This must run before CURRENT changes, because path(current()) still has to name the
        // season being left.
        data.set(path(current()) + ".ended", Instant.now().toString());
        data.set(CURRENT, season);
        record(season);
        save();
        // The stats service flushes the previous scope before it loads this one.
        plugin.stats().useScope(scope());
        return true;
    }

    /** Starts the next season. */
    public int next() {
        int season = current() + 1;
        // The result of switchTo is ignored; the target number is returned either way.
        switchTo(season);
        return season;
    }

    /** Records the active mode against the current season and aligns the live scope. */
    public void sync() {
        // The file is written only when record changed something. The scope is aligned on every
        // call, and useScope ignores an unchanged scope.
        if (record(current())) {
            save();
        }
        plugin.stats().useScope(scope());
    }

    /**
     * The start time is set only once per season. Each mode id is appended once, in first-seen
     * order. The method returns true if either value was added.
     */
    private boolean record(int season) {
        String base = path(season);
        boolean changed = false;
        if (!data.contains(base + ".started")) {
            data.set(base + ".started", Instant.now().toString());
            changed = true;
        }
        List<String> modes = modesOf(season);
        if (!modes.contains(activeMode())) {
            modes.add(activeMode());
            // The list is written back with set, so persisting does not depend on the list
            // returned by getStringList.
            data.set(base + ".modes", modes);
            changed = true;
        }
        return changed;
    }

    private String path(int season) {
        return "seasons." + season;
    }

    private void save() {
        try {
            data.save(file);
        } catch (IOException exception) {
            // A failed write is only logged. The in-memory data keeps the change, so the next
            // successful save stores it.
            plugin.getLogger().severe("Failed to save seasons.yml: " + exception.getMessage());
        }
    }
}
