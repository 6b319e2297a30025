/*
 * Runs one round trip on each storage backend, YAML, SQLite and MySQL/MariaDB, to check that stats
 * survive a disable and enable. It also checks that resets reach storage and that career totals
 * add up over seasons. `roundTrip` writes the backend lines followed by an evolved-mode game
 * section. Each `restart` reloads from the backend, so later assertions read what was stored. A
 * further test seeds an old single-table SQLite file and checks it loads as season 1 classic.
 */
package dev.melrovel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dev.melrovel.database.models.PlayerStats;

final class StorageTest {

    /**
     * Reads `MELROVEL_MYSQL_<key>` and uses the fallback when it is unset or blank, so
     * `env("PORT", "3306")` gives 3306 on a bare machine.
     */
    private static String env(String key, String fallback) {
        String value = System.getenv("MELROVEL_MYSQL_" + key);
        return value == null || value.isBlank() ? fallback : value;
    }

    private static PlayerStats stats(TestHost test, String name) {
        // Looks the player up in the snapshot map, so a missing entry gives null; the reset checks
        // depend on this.
        return test.plugin().stats().snapshot().get(test.player(name).getUniqueId());
    }

    /** A disable and enable, with both players back online. */
    private static void restart(TestHost test) {
        test.restart();
        // The stand-in's ops and roles live in memory, so both are given again.
        test.run("join Alice", "join Bruno", "op Alice", "Alice /melrovel hunter Bruno");
    }

    /** The vampire's title (it needs 500 career damage dealt) in Bruno's perk menu. */
    private static String vampire(TestHost test) {
        // Keeps only the lines printed after this point. The item text sits between the first pair
        // of quotes, so a line such as `3: REDSTONE x1 "Vampire (locked)"` yields `Vampire
        // (locked)`. It returns "none" when no redstone item appears.
        int from = test.output.size();
        test.run("Bruno /perks", "show Bruno");
        return test.output.subList(from, test.output.size()).stream().filter(l -> l.contains(": REDSTONE x1 \""))
                .map(l -> l.split("\"")[1]).findFirst().orElse("none");
    }

    /** A round, restarts, resets and the career sums over two seasons, on the backend {@code storage} sets. */
    private static void roundTrip(Path dir, String... storage) throws Exception {
        List<String> config = new ArrayList<>(List.of(storage));
        // Evolved: classic has no perks, so no perk menu to show the unlock.
        config.addAll(List.of("game:", "  mode: evolved", "  countdown-seconds: 1", "  headstart-seconds: 1"));
        try (TestHost test = TestHost.start(dir, config.toArray(String[]::new))) {
            // Alice deals Bruno 3, then Bruno kills the runner Alice, so the hunter Bruno wins.
            test.run("join Alice", "join Bruno", "op Alice", "Alice /melrovel runner Alice",
                    "Alice /melrovel hunter Bruno", "Alice /melrovel start", "tick 60", "hit Alice Bruno 3",
                    "kill Alice Bruno", "tick 1");
            // After a restart, the values below come from the backend, not from memory.
            restart(test);
            PlayerStats alice = stats(test, "Alice");
            PlayerStats bruno = stats(test, "Bruno");
            assertEquals(List.of(0, 1, 0, 1, 3.0), List.of(alice.wins(), alice.losses(), alice.kills(),
                    alice.deaths(), alice.damageDealt()));
            assertEquals(List.of(1, 0, 1, 0, 3.0), List.of(bruno.wins(), bruno.losses(), bruno.kills(),
                    bruno.deaths(), bruno.damageTaken()));
            // A reset reaches the storage on the next tick (an async task).
            test.run("Alice /melrovel reset Alice", "tick 1");
            restart(test);
            assertNull(stats(test, "Alice"));
            assertEquals(1, stats(test, "Bruno").wins());
            test.run("Alice /melrovel reset all", "tick 1");
            restart(test);
            assertTrue(test.plugin().stats().snapshot().isEmpty());

            // 300 damage in each of two seasons: only their sum reaches the vampire's 500.
            test.run("hit Bruno zombie 300", "Alice /melrovel season next");
            assertEquals("Vampire (locked)", vampire(test));
            test.run("hit Bruno zombie 300", "Alice /melrovel season set 1");
            assertEquals("Vampire", vampire(test));
        }
    }

    @Test
    void yamlIsTheDefaultBackend(@TempDir Path dir) throws Exception {
        roundTrip(dir);
        assertTrue(Files.exists(dir.resolve("plugins/Melrovel/stats.yml")));
    }

    @Test
    void sqliteBackend(@TempDir Path dir) throws Exception {
        roundTrip(dir, "storage:", "  type: sqlite");
        assertTrue(Files.exists(dir.resolve("plugins/Melrovel/stats.db")));
    }

    @Test
    void mysqlBackendOnTheLocalMariaDb(@TempDir Path dir) throws Exception {
        String host = env("HOST", "127.0.0.1");
        String port = env("PORT", "3306");
        String database = env("DATABASE", "melrovel_test");
        String user = env("USER", "melrovel");
        String password = env("PASSWORD", "melrovel");
        // The database outlives the test: start from no table.
        try (Connection connection = DriverManager.getConnection(
                "jdbc:mysql://" + host + ":" + port + "/" + database, user, password);
             Statement statement = connection.createStatement()) {
            // Leftover rows from an earlier run on the same database would otherwise add to this
            // run's sums.
            statement.execute("DROP TABLE IF EXISTS t4_storage_round_trip");
        }
        // The quotes keep the password a YAML string, whatever characters it holds.
        roundTrip(dir, "storage:", "  type: mariadb", "  mysql:", "    host: " + host, "    port: " + port,
                "    database: " + database, "    user: " + user, "    password: '" + password + "'",
                "    table: t4_storage_round_trip");
    }

    @Test
    void sqliteMovesALegacyTableIntoSeasonOneClassic(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("plugins/Melrovel/stats.db");
        Files.createDirectories(file.getParent());
        // Built the way offline-mode servers derive a player's id, so it matches the Alice who
        // joins below.
        UUID alice = UUID.nameUUIDFromBytes("OfflinePlayer:Alice".getBytes());
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + file);
             Statement statement = connection.createStatement()) {
            // The old layout has no season or mode columns.
            statement.execute("CREATE TABLE player_stats (uuid TEXT PRIMARY KEY, wins INTEGER, losses INTEGER,"
                    + " kills INTEGER, deaths INTEGER, damage_dealt REAL, damage_taken REAL,"
                    + " dragons_killed INTEGER, time_played_seconds INTEGER)");
            statement.execute("INSERT INTO player_stats VALUES ('" + alice + "', 3, 1, 7, 2, 10.5, 4, 1, 90)");
        }
        try (TestHost test = TestHost.start(dir, "storage:", "  type: sqlite")) {
            test.run("join Alice", "op Alice");
            PlayerStats stats = stats(test, "Alice");
            // The columns map one to one, with `damage_taken` 4 read back as 4.0 and the time as a
            // long 90.
            assertEquals(List.of(3, 1, 7, 2, 10.5, 4.0, 1, 90L), List.of(stats.wins(), stats.losses(),
                    stats.kills(), stats.deaths(), stats.damageDealt(), stats.damageTaken(), stats.dragonsKilled(),
                    stats.timePlayedSeconds()));
            // Season 1 classic only: another season starts empty.
            test.run("Alice /melrovel season next");
            // Null here shows the old rows went into season 1 classic only.
            assertNull(stats(test, "Alice"));
        }
    }
}
