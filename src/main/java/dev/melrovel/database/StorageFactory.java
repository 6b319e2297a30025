/*
 * Picks the stats backend from storage.type, ignoring case: sqlite, mysql or mariadb (the last two
 * give the same class), and any other value or a missing key gives YAML. Each call builds a new
 * backend, and the SQL constructors connect and create the schema at once.
 */
package dev.melrovel.database;

import dev.melrovel.MelrovelPlugin;

import java.util.Locale;

/** Instancia o backend de armazenamento configurado em {@code storage.type}. */
public final class StorageFactory {

    private StorageFactory() {
    }

    public static StatsStorage create(MelrovelPlugin plugin) {
        String type = plugin.configs().config().getString("storage.type", "yaml").toLowerCase(Locale.ROOT);
        StatsStorage storage;
        switch (type) {
            case "sqlite" -> {
                plugin.getLogger().info("Using SQLite storage backend.");
                storage = new SqliteStatsStorage(plugin);
            }
            case "mysql", "mariadb" -> {
                plugin.getLogger().info("Using MySQL/MariaDB storage backend.");
                storage = new MySqlStatsStorage(plugin);
            }
            default -> {
                plugin.getLogger().info("Using YAML storage backend.");
                storage = new YamlStatsStorage(plugin);
            }
        }
        return storage;
    }
}
