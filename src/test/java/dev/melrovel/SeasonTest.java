/*
 * Tests the season commands and how the stats menu is scoped by season and mode. A season is a
 * number that admins advance, or set only in the lobby, and it survives a host restart. Stats are
 * kept per season and, once a mode is chosen, per mode. The season info lists every mode played in
 * that season.
 */
package dev.melrovel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

final class SeasonTest {

    /** The stats menu's heads and info item as {@code name} sees them. */
    private static String statsMenu(TestHost test, String name) {
        // Runs the stats command first, so the menu is open when show prints its contents.
        return test.run(name + " /melrovel stats").show(name);
    }

    @Test
    void seasonShowsInfoAndNextStartsTheFollowingOne(@TempDir Path dir) throws Exception {
        try (TestHost test = TestHost.start(dir)) {
            test.run("join Alice", "join Bruno", "op Alice", "Bruno /melrovel season");
            // The regex leaves the start date open after its first two digits and expects a new
            // season to report 0 players.
            assertTrue(test.told("Bruno").matches("Season 1 \\(started 20.*\\) \\| mode classic"
                    + " \\| modes played: classic \\| players: 0"), test.told("Bruno"));
            test.run("Alice /melrovel season next");
            assertTrue(test.saw("Bruno", "Season 2 has begun!"));
            assertTrue(test.told("Alice").startsWith("Season 2 (started 20"), test.told("Alice"));
            // After the restart, players must join again; the season number was saved and
            // reloaded.
            test.restart();
            test.run("join Alice", "Alice /melrovel season");
            assertTrue(test.told("Alice").startsWith("Season 2 "), test.told("Alice"));
        }
    }

    @Test
    void seasonChangesNeedAdminLobbyAndAValidNewNumber(@TempDir Path dir) throws Exception {
        try (TestHost test = TestHost.start(dir)) {
            test.run("join Alice", "join Bruno", "op Alice", "Bruno /melrovel season next");
            assertEquals("You do not have permission to do that.", test.told("Bruno"));
            // "1" is refused like the malformed values, because season 1 is already the current
            // one.
            for (String bad : new String[] {"0", "-2", "two", "1"}) {
                test.run("Alice /melrovel season set " + bad);
                assertEquals("Invalid season.", test.told("Alice"), bad);
            }
            // A start with no tick leaves the round in its countdown, which already counts as
            // outside the lobby.
            test.run("Alice /melrovel runner Alice", "Alice /melrovel hunter Bruno", "Alice /melrovel start",
                    "Alice /melrovel season set 4");
            assertEquals("That can only be done in the lobby.", test.told("Alice"));
            test.run("Alice /melrovel stop", "Alice /melrovel season set 4");
            assertTrue(test.told("Alice").startsWith("Season 4 "), test.told("Alice"));
        }
    }

    @Test
    void statsScopeFollowsSeasonAndMode(@TempDir Path dir) throws Exception {
        try (TestHost test = TestHost.start(dir, "game:", "  countdown-seconds: 1", "  headstart-seconds: 1")) {
            // The zombie hit records 5 damage taken by Alice in season 1, before season 2 begins.
            test.run("join Alice", "join Bruno", "op Alice", "hit zombie Alice 5", "Alice /melrovel season next");
            String season2 = statsMenu(test, "Alice");
            // Season 2 starts with no entries, so the menu shows no player heads.
            assertTrue(season2.contains("Season: 2") && !season2.contains("PLAYER_HEAD"), season2);
            // Going back to an older season is accepted, and it brings that season's recorded
            // damage back into view.
            test.run("Alice /melrovel season set 1");
            assertTrue(statsMenu(test, "Alice").contains("Damage taken: 5"));
            // The mode joins the scope as soon as it is chosen in the lobby.
            test.run("Alice /melrovel mode evolved");
            assertTrue(statsMenu(test, "Alice").contains("Mode: evolved"));
            test.run("Alice /melrovel runner Alice", "Alice /melrovel hunter Bruno",
                    "Alice /melrovel start", "tick 30", "hit zombie Bruno 2", "Alice /melrovel stop");
            String evolved = statsMenu(test, "Alice");
            // In the evolved scope the menu shows Alice at 0 and Bruno at the 2 damage from the
            // round. The 5 recorded under classic mode is gone.
            assertTrue(evolved.contains("Mode: evolved") && evolved.contains("Damage taken: 0")
                    && evolved.contains("Damage taken: 2") && !evolved.contains("Damage taken: 5"), evolved);
            test.run("Alice /melrovel season");
            assertTrue(test.told("Alice").contains("modes played: classic, evolved"), test.told("Alice"));
        }
    }
}
