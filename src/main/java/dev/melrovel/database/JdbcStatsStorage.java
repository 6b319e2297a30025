/*
 * Shared JDBC implementation of StatsStorage: subclasses supply the connection, the table DDL and
 * a dialect-specific upsert, while this class checks the table name, loads the driver and runs
 * every query filtered by season and mode. Each operation opens its own connection and closes it
 * through try-with-resources. SQLException is logged and not rethrown, so load methods return
 * whatever rows were read before the failure, possibly none, and failed writes leave only the log
 * line. Subclass constructors must assign the fields open() reads before calling initSchema.
 */
package dev.melrovel.database;

import dev.melrovel.MelrovelPlugin;
import dev.melrovel.database.models.PlayerStats;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Base comum dos backends SQL. As estatísticas são gravadas em lote
 * (saveAll) e o placar é particionado por temporada e modalidade.
 */
abstract class JdbcStatsStorage implements StatsStorage {

    /**
     * The table name is concatenated into SQL because identifiers cannot be bound as ? parameters,
     * so only 1 to 64 letters, digits or underscores are accepted; a name such as stats-s2 fails
     * on the hyphen and becomes player_stats.
     */
    private static final Pattern SAFE_IDENTIFIER = Pattern.compile("[A-Za-z0-9_]{1,64}");
    private static final String DEFAULT_TABLE = "player_stats";

    protected final MelrovelPlugin plugin;
    protected final String table;

    protected JdbcStatsStorage(MelrovelPlugin plugin, String table, String driverClass) {
        this.plugin = plugin;
        // Runs inside the super constructor, before any subclass field exists; fallbackTable only
        // needs plugin, which is why plugin is assigned on the line before.
        this.table = SAFE_IDENTIFIER.matcher(table).matches() ? table : fallbackTable(table);
        loadDriver(driverClass);
    }

    private String fallbackTable(String rejected) {
        plugin.getLogger().warning("Invalid table name '" + rejected + "'; using '" + DEFAULT_TABLE + "'.");
        return DEFAULT_TABLE;
    }

    private void loadDriver(String driverClass) {
        try {
            // Loading the class lets the driver register with DriverManager. A missing driver is
            // only logged, and later open() calls then fail with SQLException, which each
            // operation logs in turn.
            Class.forName(driverClass);
        } catch (ClassNotFoundException exception) {
            plugin.getLogger().severe("JDBC driver not found on the classpath: " + driverClass);
        }
    }

    /** Nova conexão com o banco, aberta e fechada em cada operação. */
    protected abstract Connection open() throws SQLException;

    /** DDL de criação da tabela {@code table} (usando IF NOT EXISTS). */
    protected abstract String createTableSql();

    /** Upsert no formato do dialeto; bindings em ordem: season, mode, uuid e as 8 métricas. */
    protected abstract String upsertSql();

    /**
     * Called from subclass constructors; the DDL uses IF NOT EXISTS, so running it on every
     * startup leaves an existing table and its rows as they are.
     */
    protected final void initSchema() {
        try (Connection connection = open(); Statement statement = connection.createStatement()) {
            statement.execute(createTableSql());
        } catch (SQLException exception) {
            plugin.getLogger().severe("Failed to create the stats schema: " + exception.getMessage());
        }
    }

    @Override
    public Map<UUID, PlayerStats> loadAll(StatsScope scope) {
        Map<UUID, PlayerStats> result = new HashMap<>();
        // StatsScope lowercases the mode, so this lookup matches rows that bind wrote for the same
        // scope however the mode was spelled.
        String query = "SELECT * FROM " + table + " WHERE season = ? AND mode = ?";
        try (Connection connection = open();
             PreparedStatement statement = connection.prepareStatement(query)) {
            statement.setInt(1, scope.season());
            statement.setString(2, scope.mode());
            try (ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    readRow(rs, result);
                }
            }
        } catch (SQLException exception) {
            plugin.getLogger().severe("Failed to load stats: " + exception.getMessage());
        }
        return result;
    }

    @Override
    public Map<UUID, PlayerStats> loadCareer() {
        Map<UUID, PlayerStats> result = new HashMap<>();
        // Sums each metric per uuid over every season and mode; the aliases reuse the column names
        // so readRow serves both queries. A player with 3 wins in season 1 classic and 2 in season
        // 2 classic gets wins 5.
        String query = "SELECT uuid, SUM(wins) AS wins, SUM(losses) AS losses, SUM(kills) AS kills, "
                + "SUM(deaths) AS deaths, SUM(damage_dealt) AS damage_dealt, "
                + "SUM(damage_taken) AS damage_taken, SUM(dragons_killed) AS dragons_killed, "
                + "SUM(time_played_seconds) AS time_played_seconds FROM " + table + " GROUP BY uuid";
        try (Connection connection = open();
             Statement statement = connection.createStatement();
             ResultSet rs = statement.executeQuery(query)) {
            while (rs.next()) {
                readRow(rs, result);
            }
        } catch (SQLException exception) {
            plugin.getLogger().severe("Failed to load career stats: " + exception.getMessage());
        }
        return result;
    }

    /**
     * Reads columns by name and stores one PlayerStats per row. UUID.fromString runs last, so an
     * unparseable id discards the already-built stats and skips just that row, leaving the rest of
     * the result intact.
     */
    private void readRow(ResultSet rs, Map<UUID, PlayerStats> target) throws SQLException {
        String rawId = rs.getString("uuid");
        try {
            PlayerStats stats = new PlayerStats();
            stats.setWins(rs.getInt("wins"));
            stats.setLosses(rs.getInt("losses"));
            stats.setKills(rs.getInt("kills"));
            stats.setDeaths(rs.getInt("deaths"));
            stats.setDamageDealt(rs.getDouble("damage_dealt"));
            stats.setDamageTaken(rs.getDouble("damage_taken"));
            stats.setDragonsKilled(rs.getInt("dragons_killed"));
            stats.setTimePlayedSeconds(rs.getLong("time_played_seconds"));
            target.put(UUID.fromString(rawId), stats);
        } catch (IllegalArgumentException exception) {
            plugin.getLogger().warning("Invalid UUID in " + table + ": " + rawId);
        }
    }

    @Override
    public void saveAll(StatsScope scope, Map<UUID, PlayerStats> stats) {
        try (Connection connection = open()) {
            // With auto-commit off the whole batch is one transaction; if any statement throws,
            // the commit below is never reached.
            connection.setAutoCommit(false);
            try (PreparedStatement statement = connection.prepareStatement(upsertSql())) {
                for (Map.Entry<UUID, PlayerStats> entry : stats.entrySet()) {
                    // bind fills all eleven parameters for each entry before addBatch, so one
                    // prepared statement is reused for every player.
                    bind(statement, scope, entry.getKey(), entry.getValue());
                    statement.addBatch();
                }
                statement.executeBatch();
            }
            connection.commit();
        } catch (SQLException exception) {
            plugin.getLogger().severe("Failed to save stats: " + exception.getMessage());
        }
    }

    private void bind(PreparedStatement statement, StatsScope scope, UUID playerId, PlayerStats stats)
            throws SQLException {
        // Positions must match the column order in each subclass's upsertSql: season, mode, uuid,
        // then the eight metrics from wins to time_played_seconds.
        statement.setInt(1, scope.season());
        statement.setString(2, scope.mode());
        statement.setString(3, playerId.toString());
        statement.setInt(4, stats.wins());
        statement.setInt(5, stats.losses());
        statement.setInt(6, stats.kills());
        statement.setInt(7, stats.deaths());
        statement.setDouble(8, stats.damageDealt());
        statement.setDouble(9, stats.damageTaken());
        statement.setInt(10, stats.dragonsKilled());
        statement.setLong(11, stats.timePlayedSeconds());
    }

    @Override
    public void delete(StatsScope scope, UUID playerId) {
        // Matches the full primary key, so at most one row is removed; a player with no row in the
        // scope leaves the table unchanged.
        String sql = "DELETE FROM " + table + " WHERE season = ? AND mode = ? AND uuid = ?";
        try (Connection connection = open();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setInt(1, scope.season());
            statement.setString(2, scope.mode());
            statement.setString(3, playerId.toString());
            statement.executeUpdate();
        } catch (SQLException exception) {
            plugin.getLogger().severe("Failed to delete stats: " + exception.getMessage());
        }
    }

    @Override
    public void clear(StatsScope scope) {
        // Removes every player of this season and mode only; rows of other scopes stay, so
        // loadCareer still sums them.
        String sql = "DELETE FROM " + table + " WHERE season = ? AND mode = ?";
        try (Connection connection = open();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setInt(1, scope.season());
            statement.setString(2, scope.mode());
            statement.executeUpdate();
        } catch (SQLException exception) {
            plugin.getLogger().severe("Failed to clear stats: " + exception.getMessage());
        }
    }
}
