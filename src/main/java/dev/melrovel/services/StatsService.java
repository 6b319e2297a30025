package dev.melrovel.services;

import dev.melrovel.MelrovelPlugin;
import dev.melrovel.database.StatsScope;
import dev.melrovel.database.StatsStorage;
import dev.melrovel.database.models.PlayerStats;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;

/**
 * Holds the in-memory statistics of all players for the {@linkplain #scope()
 * active season and mode} and flushes them to the active {@link StatsStorage}.
 *
 * <p>Reads hit the in-memory cache. Season/mode switching swaps the whole
 * scope (see {@link #useScope}).
 */
public final class StatsService {

    private final MelrovelPlugin plugin;
    private final StatsStorage storage;
    private final Map<UUID, PlayerStats> cache = new ConcurrentHashMap<>();
    private volatile StatsScope scope;
    private volatile Map<UUID, PlayerStats> career;

    public StatsService(MelrovelPlugin plugin, StatsStorage storage, StatsScope scope) {
        this.plugin = plugin;
        this.storage = storage;
        this.scope = scope;
        // The cache starts filled with the scope passed in, before any switch happens.
        this.cache.putAll(storage.loadAll(scope));
        refreshCareer();
    }

    /** The scope the cache currently represents. */
    public StatsScope scope() {
        return scope;
    }

    /** All-time totals of a player, cached from the last load or flush. */
    public PlayerStats career(UUID playerId) {
        PlayerStats stats = career.get(playerId);
        // Players without career rows get a fresh, empty object, which is not stored.
        return stats == null ? new PlayerStats() : stats;
    }

    private void refreshCareer() {
        // The whole map is replaced at once. Readers on other threads therefore see either the old
        // snapshot or the new one, never a mix.
        career = Map.copyOf(storage.loadCareer());
    }

    /**
     * Switches the live scope: the previous scope is flushed, then the cache is
     * reloaded under the new one. No-op if {@code next} equals the current scope.
     */
    public void useScope(StatsScope next) {
        if (scope.equals(next)) {
            return;
        }
        // This flush must run before scope changes, because saveSync writes into this.scope.
        // Reordering would store the old stats under the new scope.
        saveSync();
        scope = next;
        cache.clear();
        cache.putAll(storage.loadAll(next));
        plugin.getLogger().info("Statistics scope is now " + next + ".");
    }

    public PlayerStats of(UUID playerId) {
        // Reading a player's stats creates and caches an empty entry, so that player is included
        // in the next save.
        return cache.computeIfAbsent(playerId, id -> new PlayerStats());
    }

    /** Read-only copy of all loaded stats. */
    public Map<UUID, PlayerStats> snapshot() {
        return Map.copyOf(cache);
    }

    /** Writes all cached stats (into the scope current at call time) on the async scheduler. */
    public void saveAsync() {
        // The scope and the snapshot are captured now. A scope switch before the async task runs
        // still writes into the scope that was current at call time.
        StatsScope target = scope;
        Map<UUID, PlayerStats> snapshot = snapshot();
        runAsync(() -> storage.saveAll(target, snapshot));
    }

    /** Blocking save of the current scope, followed by a refresh of the career totals. */
    public void saveSync() {
        storage.saveAll(scope, snapshot());
        refreshCareer();
    }

    /** Clears all statistics of the current scope, in memory and in storage. */
    public void resetAll() {
        StatsScope target = scope;
        cache.clear();
        runAsync(() -> storage.clear(target));
    }

    /** Removes the statistics of one player from the current scope. */
    public boolean reset(UUID playerId) {
        StatsScope target = scope;
        // Only players present in the cache are deleted from storage. Anyone else returns false
        // and storage is not touched.
        if (cache.remove(playerId) == null) {
            return false;
        }
        runAsync(() -> storage.delete(target, playerId));
        return true;
    }

    private void runAsync(Runnable write) {
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            write.run();
            // Career totals are reloaded after every async write, on the async thread.
            refreshCareer();
        });
    }
}
