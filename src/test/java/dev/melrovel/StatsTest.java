/*
 * Plays scripted rounds through the console host and reads the stats menu that `show` prints to
 * check each player's tallies. Every test starts a host on a temporary folder, replays join, role,
 * start, tick, hit, kill and dragon lines, then opens `/melrovel stats` and matches slot text. The
 * tests cover counting during a live round, lobby events counting nothing, paging past 45 heads,
 * and the permission, lobby and existence checks of `reset`.
 */
package dev.melrovel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

final class StatsTest {

    /**
     * Written as config.yml to cut the countdown and headstart to one second each, so a short tick
     * gets the scripts into a live round.
     */
    private static final String[] FAST = {"game:", "  countdown-seconds: 1", "  headstart-seconds: 1"};

    @Test
    void roundTalliesEveryStatIntoTheStatsMenu(@TempDir Path dir) throws Exception {
        try (TestHost test = TestHost.start(dir, FAST)) {
            // `hit` names the attacker then the victim, and `kill` the victim then the killer.
            // Bruno hits Alice for 4 and Alice hits Bruno for 3, so Alice shows dealt 3 and taken
            // 4 and Bruno the reverse. `kill Bruno Alice` gives Alice the kill and Bruno the
            // death.
            test.run("join Alice", "join Bruno", "op Alice", "Alice /melrovel runner Alice",
                    "Alice /melrovel hunter Bruno", "Alice /melrovel start", "tick 60", "hit Bruno Alice 4",
                    "hit Alice Bruno 3", "kill Bruno Alice", "tick 100", "dragon Alice", "Alice /melrovel stats");
            String seen = test.show("Alice");
            // Ranked by wins, so the winning runner comes first.
            assertTrue(seen.contains("open 0: PLAYER_HEAD x1 \"#1 Alice\" | Wins: 1 | Losses: 0 | Kills: 1"
                    + " | Deaths: 0 | Dragons: 1 | Damage dealt: 3 | Damage taken: 4 | Time played: 0m 5s"), seen);
            assertTrue(seen.contains("open 1: PLAYER_HEAD x1 \"#2 Bruno\" | Wins: 0 | Losses: 1 | Kills: 0"
                    + " | Deaths: 1 | Dragons: 0 | Damage dealt: 4 | Damage taken: 3 | Time played: 0m 5s"), seen);
            // The paper in slot 49 shows the page count: two players fit on one page.
            assertTrue(seen.contains("open 49: PAPER x1 \"Page 1/1\""), seen);
        }
    }

    @Test
    void lobbyPvpAndDragonCountNothingAndAHunterDragonKillCreditsEveryRunner(@TempDir Path dir)
            throws Exception {
        try (TestHost test = TestHost.start(dir, FAST)) {
            // The hit and the dragon before `start` fall in the lobby. After the start, the hunter
            // Bruno kills himself and then the dragon.
            test.run("join Alice", "join Bruno", "join Carl", "op Alice", "Alice /melrovel runner Alice",
                    "Alice /melrovel runner Carl", "Alice /melrovel hunter Bruno", "hit Alice Bruno 3",
                    "dragon Alice", "Alice /melrovel start", "tick 60", "kill Bruno Bruno", "dragon Bruno",
                    "Alice /melrovel stats");
            String seen = test.show("Alice");
            // Dealt 0 shows that the lobby hit of 3 was not counted. A dragon slain by the hunter
            // still gives each runner a win and a dragon.
            assertTrue(seen.contains("Alice\" | Wins: 1 | Losses: 0 | Kills: 0 | Deaths: 0 | Dragons: 1"
                    + " | Damage dealt: 0 |"), seen);
            assertTrue(seen.contains("Carl\" | Wins: 1 | Losses: 0 | Kills: 0 | Deaths: 0 | Dragons: 1"), seen);
            // A death by one's own hand is no kill.
            assertTrue(seen.contains("Bruno\" | Wins: 0 | Losses: 1 | Kills: 0 | Deaths: 1 | Dragons: 0"
                    + " | Damage dealt: 0 | Damage taken: 0 |"), seen);
        }
    }

    @Test
    void statsMenuPagesPastFortyFivePlayers(@TempDir Path dir) throws Exception {
        try (TestHost test = TestHost.start(dir)) {
            // Each zombie hit gives a player a stats entry, so 46 heads need two pages of 45.
            for (int i = 0; i < 46; i++) {
                test.run("join P" + i, "hit zombie P" + i + " 1");
            }
            test.run("P0 /melrovel stats");
            String first = test.show("P0");
            // Page one fills slots 0 to 44 and has a next arrow at 53 but nothing at 45, as there
            // is no previous page.
            assertTrue(first.contains("open 53: ARROW x1 \"Next page\"") && first.contains("Page 1/2"), first);
            assertFalse(first.contains("open 45:"), first);
            test.run("click P0 53");
            String second = test.show("P0");
            // Page two holds only the 46th player at slot 0, with a previous arrow at 45 and no
            // next arrow.
            assertTrue(second.contains("open 0: PLAYER_HEAD x1 \"#46 ") && second.contains("Page 2/2"), second);
            assertTrue(second.contains("open 45: ARROW x1 \"Previous page\""), second);
            assertFalse(second.contains("open 53:") || second.contains("open 1:"), second);
            test.run("click P0 45");
            assertTrue(test.show("P0").contains("Page 1/2"));
        }
    }

    @Test
    void resetNeedsAdminLobbyAndStatsToClear(@TempDir Path dir) throws Exception {
        try (TestHost test = TestHost.start(dir)) {
            // The zombie hits give both players entries to reset, and Bruno, not being op, is
            // refused.
            test.run("join Alice", "join Bruno", "op Alice", "hit zombie Alice 2", "hit zombie Bruno 2",
                    "Alice /melrovel runner Alice", "Alice /melrovel hunter Bruno", "Bruno /melrovel reset all");
            assertEquals("You do not have permission to do that.", test.told("Bruno"));
            test.run("Alice /melrovel start", "Alice /melrovel reset all");
            assertEquals("That can only be done in the lobby.", test.told("Alice"));
            test.run("Alice /melrovel stop", "Alice /melrovel reset Nobody");
            assertEquals("No statistics for Nobody.", test.told("Alice"));
            // Found offline in the server's player cache.
            test.run("quit Bruno", "Alice /melrovel reset Bruno");
            assertEquals("Statistics of Bruno were reset.", test.told("Alice"));
            // Gone from the scope, so a second reset finds nothing.
            test.run("Alice /melrovel reset Bruno");
            assertEquals("No statistics for Bruno.", test.told("Alice"));
            // The `all` keyword is matched in any case, and it clears the whole current scope,
            // season 1 classic by default.
            test.run("Alice /melrovel reset ALL");
            assertEquals("Statistics of season 1 (classic) were reset.", test.told("Alice"));
            test.run("Alice /melrovel stats");
            assertFalse(test.show("Alice").contains("PLAYER_HEAD"));
        }
    }
}
