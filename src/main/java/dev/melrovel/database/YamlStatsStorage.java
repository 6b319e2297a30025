package dev.melrovel.database;

import dev.melrovel.MelrovelPlugin;
import dev.melrovel.database.models.PlayerStats;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Placar em um arquivo YAML no data folder do plugin (o backend padrão).
 * As linhas ficam em {@code <temporada>.<modalidade>.<uuid>.<métrica>},
 * a mesma chave (season, mode, uuid) dos backends SQL.
 */
public final class YamlStatsStorage implements StatsStorage {

    private static final String FILE_NAME = "stats.yml";

    private final MelrovelPlugin plugin;
    private final File file;
    private final YamlConfiguration data;

    /** Loads {@code stats.yml} from the data folder; a missing file starts empty. */
    public YamlStatsStorage(MelrovelPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), FILE_NAME);
        // The file is read once. This storage is its only writer, so the in-memory copy stays
        // current and every change is written straight back.
        this.data = YamlConfiguration.loadConfiguration(file);
    }

    // Every method is synchronized because StatsService calls them from async tasks as well as
    // from the main thread.

    @Override
    public synchronized Map<UUID, PlayerStats> loadAll(StatsScope scope) {
        Map<UUID, PlayerStats> result = new HashMap<>();
        addRows(data.getConfigurationSection(path(scope)), result);
        return result;
    }

    @Override
    public synchronized Map<UUID, PlayerStats> loadCareer() {
        Map<UUID, PlayerStats> result = new HashMap<>();
        for (String season : data.getKeys(false)) {
            ConfigurationSection modes = data.getConfigurationSection(season);
            // Rows of the same player in other seasons and modes are summed into one entry.
            for (String mode : modes.getKeys(false)) {
                addRows(modes.getConfigurationSection(mode), result);
            }
        }
        return result;
    }

    /** Adds each player row of one scope section to {@code target}, summing existing entries. */
    private void addRows(ConfigurationSection players, Map<UUID, PlayerStats> target) {
        // A scope that was never saved has no section.
        if (players == null) {
            return;
        }
        for (String rawId : players.getKeys(false)) {
            UUID playerId;
            try {
                playerId = UUID.fromString(rawId);
            } catch (IllegalArgumentException exception) {
                plugin.getLogger().warning("Invalid UUID in " + FILE_NAME + ": " + rawId);
                continue;
            }
            // Metric names are the SQL column names.
            ConfigurationSection row = players.getConfigurationSection(rawId);
            PlayerStats stats = new PlayerStats();
            stats.setWins(row.getInt("wins", 0));
            stats.setLosses(row.getInt("losses", 0));
            stats.setKills(row.getInt("kills", 0));
            stats.setDeaths(row.getInt("deaths", 0));
            stats.setDamageDealt(row.getDouble("damage_dealt", 0));
            stats.setDamageTaken(row.getDouble("damage_taken", 0));
            stats.setDragonsKilled(row.getInt("dragons_killed", 0));
            stats.setTimePlayedSeconds(row.getLong("time_played_seconds", 0));
            target.computeIfAbsent(playerId, id -> new PlayerStats()).add(stats);
        }
    }

    @Override
    public synchronized void saveAll(StatsScope scope, Map<UUID, PlayerStats> stats) {
        // All eight metrics are written, so each player's row is replaced. Players missing from
        // the map keep their rows.
        for (Map.Entry<UUID, PlayerStats> entry : stats.entrySet()) {
            String base = path(scope) + "." + entry.getKey() + ".";
            PlayerStats row = entry.getValue();
            data.set(base + "wins", row.wins());
            data.set(base + "losses", row.losses());
            data.set(base + "kills", row.kills());
            data.set(base + "deaths", row.deaths());
            data.set(base + "damage_dealt", row.damageDealt());
            data.set(base + "damage_taken", row.damageTaken());
            data.set(base + "dragons_killed", row.dragonsKilled());
            data.set(base + "time_played_seconds", row.timePlayedSeconds());
        }
        write("save");
    }

    @Override
    public synchronized void delete(StatsScope scope, UUID playerId) {
        data.set(path(scope) + "." + playerId, null);
        write("delete");
    }

    @Override
    public synchronized void clear(StatsScope scope) {
        // Removes only this season and mode, as the SQL backends do.
        data.set(path(scope), null);
        write("clear");
    }

    private String path(StatsScope scope) {
        return scope.season() + "." + scope.mode();
    }

    private void write(String action) {
        try {
            data.save(file);
        } catch (IOException exception) {
            // Only logged. The in-memory copy keeps the change, so the next successful write
            // stores it.
            plugin.getLogger().severe("Failed to " + action + " stats: " + exception.getMessage());
        }
    }
}
