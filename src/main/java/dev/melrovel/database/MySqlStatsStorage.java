/*
 * MySQL or MariaDB backend: builds a JDBC URL from the storage.mysql settings, opens a fresh
 * DriverManager connection with user and password for each operation, and supplies MySQL DDL and
 * an ON DUPLICATE KEY UPDATE upsert. The constructor passes the table name to super, then reads
 * the remaining settings, and calls initSchema last.
 */
package dev.melrovel.database;

import dev.melrovel.MelrovelPlugin;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Placar em MySQL ou MariaDB via JDBC, configurado em {@code storage.mysql.*}.
 */
public final class MySqlStatsStorage extends JdbcStatsStorage {

    private final String url;
    private final String user;
    private final String password;

    public MySqlStatsStorage(MelrovelPlugin plugin) {
        // Read here because super() must be the first statement. An invalid name ends up as
        // player_stats, not melrovel_stats.
        super(plugin, plugin.configs().config().getString("storage.mysql.table", "melrovel_stats"),
                "com.mysql.cj.jdbc.Driver");

        FileConfiguration config = plugin.configs().config();
        String host = config.getString("storage.mysql.host", "localhost");
        int port = config.getInt("storage.mysql.port", 3306);
        String database = config.getString("storage.mysql.database", "melrovel");
        String properties = config.getString("storage.mysql.properties", "");

        this.url = "jdbc:mysql://" + host + ":" + port + "/" + database
                + (properties.isBlank() ? "" : "?" + properties);
        this.user = config.getString("storage.mysql.user", "root");
        this.password = config.getString("storage.mysql.password", "");

        // Must follow the assignments above, because open() reads url, user and password and they
        // are null until then.
        initSchema();
    }

    @Override
    protected Connection open() throws SQLException {
        return DriverManager.getConnection(url, user, password);
    }

    @Override
    protected String createTableSql() {
        // The composite primary key on season, mode and uuid is what makes the upsert detect a
        // repeat row; CHAR(36) fits the 36 characters of UUID.toString.
        return """
                CREATE TABLE IF NOT EXISTS %s (
                    season INT NOT NULL,
                    mode VARCHAR(32) NOT NULL,
                    uuid CHAR(36) NOT NULL,
                    wins INT NOT NULL DEFAULT 0,
                    losses INT NOT NULL DEFAULT 0,
                    kills INT NOT NULL DEFAULT 0,
                    deaths INT NOT NULL DEFAULT 0,
                    damage_dealt DOUBLE NOT NULL DEFAULT 0,
                    damage_taken DOUBLE NOT NULL DEFAULT 0,
                    dragons_killed INT NOT NULL DEFAULT 0,
                    time_played_seconds BIGINT NOT NULL DEFAULT 0,
                    PRIMARY KEY (season, mode, uuid)
                )""".formatted(table);
    }

    @Override
    protected String upsertSql() {
        // VALUES(col) yields the value the rejected insert carried, so a repeat key overwrites the
        // eight metrics while the key columns stay as they are.
        return """
                INSERT INTO %s
                    (season, mode, uuid, wins, losses, kills, deaths,
                     damage_dealt, damage_taken, dragons_killed, time_played_seconds)
                VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
                ON DUPLICATE KEY UPDATE
                    wins = VALUES(wins),
                    losses = VALUES(losses),
                    kills = VALUES(kills),
                    deaths = VALUES(deaths),
                    damage_dealt = VALUES(damage_dealt),
                    damage_taken = VALUES(damage_taken),
                    dragons_killed = VALUES(dragons_killed),
                    time_played_seconds = VALUES(time_played_seconds)""".formatted(table);
    }
}
