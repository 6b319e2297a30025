/*
 * SQLite backend storing the table player_stats in a file inside the plugin's data folder, named
 * by storage.sqlite-file. The constructor lets super check the fixed name and load
 * org.sqlite.JDBC, sets the URL, then runs migrateLegacySchema before initSchema; after a
 * migration the table already exists, so the IF NOT EXISTS DDL changes nothing. It supplies SQLite
 * DDL and an ON CONFLICT upsert.
 */
package dev.melrovel.database;

import dev.melrovel.MelrovelPlugin;

import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Placar em um arquivo SQLite no data folder do plugin. Tabelas sem a
 * coluna de temporada migram para a temporada 1 na inicialização.
 */
public final class SqliteStatsStorage extends JdbcStatsStorage {

    /**
     * Fixed name, so the identifier check in super always passes.
     */
    private static final String TABLE = "player_stats";
    private static final String LEGACY_TABLE = TABLE + "_legacy";
    /**
     * Legacy columns with the same names in both tables, so one joined list serves as both the
     * insert list and the select list during migration.
     */
    private static final String[] COLUMNS = {
            "uuid", "wins", "losses", "kills", "deaths",
            "damage_dealt", "damage_taken", "dragons_killed", "time_played_seconds"
    };

    private final String url;

    public SqliteStatsStorage(MelrovelPlugin plugin) {
        super(plugin, TABLE, "org.sqlite.JDBC");

        String fileName = plugin.configs().config().getString("storage.sqlite-file", "stats.db");
        File file = new File(plugin.getDataFolder(), fileName);
        // With the default setting the URL is jdbc:sqlite: followed by the absolute path of
        // stats.db in the data folder; open() passes no credentials.
        this.url = "jdbc:sqlite:" + file.getAbsolutePath();

        migrateLegacySchema();
        initSchema();
    }

    @Override
    protected Connection open() throws SQLException {
        return DriverManager.getConnection(url);
    }

    @Override
    protected String createTableSql() {
        return """
                CREATE TABLE IF NOT EXISTS %s (
                    season INTEGER NOT NULL,
                    mode TEXT NOT NULL,
                    uuid TEXT NOT NULL,
                    wins INTEGER NOT NULL DEFAULT 0,
                    losses INTEGER NOT NULL DEFAULT 0,
                    kills INTEGER NOT NULL DEFAULT 0,
                    deaths INTEGER NOT NULL DEFAULT 0,
                    damage_dealt REAL NOT NULL DEFAULT 0,
                    damage_taken REAL NOT NULL DEFAULT 0,
                    dragons_killed INTEGER NOT NULL DEFAULT 0,
                    time_played_seconds INTEGER NOT NULL DEFAULT 0,
                    PRIMARY KEY (season, mode, uuid)
                )""".formatted(table);
    }

    @Override
    protected String upsertSql() {
        // ON CONFLICT names the primary key columns, and excluded refers to the row that failed to
        // insert, so a repeat key overwrites only the eight metrics.
        return """
                INSERT INTO %s
                    (season, mode, uuid, wins, losses, kills, deaths,
                     damage_dealt, damage_taken, dragons_killed, time_played_seconds)
                VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
                ON CONFLICT(season, mode, uuid) DO UPDATE SET
                    wins = excluded.wins,
                    losses = excluded.losses,
                    kills = excluded.kills,
                    deaths = excluded.deaths,
                    damage_dealt = excluded.damage_dealt,
                    damage_taken = excluded.damage_taken,
                    dragons_killed = excluded.dragons_killed,
                    time_played_seconds = excluded.time_played_seconds""".formatted(table);
    }

    /**
     * Se a tabela existe sem a coluna season, copia cada linha para a nova
     * tabela sob a temporada 1 e modalidade clássica.
     */
    private void migrateLegacySchema() {
        try (Connection connection = open()) {
            if (!needsMigration(connection)) {
                return;
            }
            String columns = String.join(", ", COLUMNS);
            // Rename, create, copy and drop run in one transaction; if any step throws, commit is
            // skipped and the error is logged.
            connection.setAutoCommit(false);
            try (Statement statement = connection.createStatement()) {
                statement.execute("ALTER TABLE " + TABLE + " RENAME TO " + LEGACY_TABLE);
                statement.execute(createTableSql());
                // The literals 1 and 'classic' become season and mode, so a legacy row (u, 4 wins,
                // …) becomes (1, 'classic', u, 4 wins, …).
                statement.execute("INSERT INTO " + TABLE + " (season, mode, " + columns + ")"
                        + " SELECT 1, 'classic', " + columns + " FROM " + LEGACY_TABLE);
                statement.execute("DROP TABLE " + LEGACY_TABLE);
                connection.commit();
            }
            plugin.getLogger().info("Legacy SQLite stats migrated into season 1 (classic).");
        } catch (SQLException exception) {
            plugin.getLogger().severe("Failed to migrate the legacy SQLite schema: " + exception.getMessage());
        }
    }

    /**
     * True only when player_stats exists but has no season column: a new database has no table and
     * an already migrated one has the column, so both return false.
     */
    private boolean needsMigration(Connection connection) throws SQLException {
        DatabaseMetaData metaData = connection.getMetaData();
        try (ResultSet tables = metaData.getTables(null, null, TABLE, null)) {
            if (!tables.next()) {
                return false;
            }
        }
        try (ResultSet columns = metaData.getColumns(null, null, TABLE, "season")) {
            return !columns.next();
        }
    }
}
