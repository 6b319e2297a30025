/*
 * Tests the round lifecycle end to end through a scripted host. It covers the admin start and stop
 * commands and the checks that refuse a start. It also covers how a runner's death, a runner
 * quitting and a dragon kill end a round, and what the round writes into each player's stats.
 * Timing counts 20 ticks per second: with a 1 s countdown and head start, the state is COUNTDOWN
 * at tick 1, STARTING after 20 more ticks and RUNNING after 21 more. Two helpers build the shared
 * setup: one stops in the lobby, the other is already in the running round.
 */
package dev.melrovel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.melrovel.database.models.PlayerStats;
import dev.melrovel.game.GameState;

import java.nio.file.Path;
import java.util.stream.Stream;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

final class RoundTest {

    /** Alice (admin) runs, Bruno hunts, Carla looks on; a 1 s countdown (also HudTest's and ModeRulesTest's). */
    static TestHost lobby(Path dir, int headstart, String... config) throws Exception {
        // Extra config lines are appended after the game section's own keys. Callers therefore
        // indent them two spaces so they land under game:, as the runner-quit and evolved-mode
        // tests do.
        String[] lines = Stream.concat(Stream.of("game:", "  countdown-seconds: 1",
                "  headstart-seconds: " + headstart), Stream.of(config)).toArray(String[]::new);
        // Alice is made operator before she assigns teams; Carla gets no team and only watches.
        return TestHost.start(dir, lines).run("join Alice", "join Bruno", "join Carla", "op Alice",
                "Alice /melrovel runner Alice", "Alice /melrovel hunter Bruno");
    }

    /** Started with a 1 s head start and ticked into RUNNING, no second elapsed yet. */
    private static TestHost round(Path dir, String... config) throws Exception {
        // The 60 ticks cover the 20-tick countdown and the 20-tick head start, leaving the round
        // running.
        return lobby(dir, 1, config).run("Alice /melrovel start", "tick 60");
    }

    @Test
    void adminStartCountsDownThenHeadStartThenRunsAndStopEndsIt(@TempDir Path dir) throws Exception {
        try (TestHost test = lobby(dir, 1)) {
            // After one tick the countdown has begun, and its first announcement has reached every
            // player, Bruno included.
            test.run("Alice /melrovel start", "tick 1");
            assertEquals(GameState.COUNTDOWN, test.state());
            assertTrue(test.saw("Bruno", "The round starts in 1"));
            test.run("tick 20");
            assertEquals(GameState.STARTING, test.state());
            assertTrue(test.saw("Alice", "Run! The hunters are released in 1s"));
            // Ticks are cumulative: 1 + 20 reaches the head start, and 21 more end it.
            test.run("tick 21");
            assertEquals(GameState.RUNNING, test.state());
            assertTrue(test.saw("Alice", "The hunters have been released!"));

            test.run("Alice /melrovel stop");
            assertEquals(GameState.LOBBY, test.state());
            assertTrue(test.saw("Bruno", "The round was stopped."));
            // A stopped round has no winner.
            assertEquals(0, test.stats("Bruno").wins() + test.stats("Bruno").losses());
            // Stopping again from the lobby is refused with a message rather than ignored.
            test.run("Alice /melrovel stop");
            assertTrue(test.last("Alice").contains("No round is running."), test.last("Alice"));
        }
    }

    @Test
    void startIsRefusedWithTheReason(@TempDir Path dir) throws Exception {
        try (TestHost test = TestHost.start(dir, "modes:", "  global:", "    min-runners: 2")) {
            test.run("join Alice", "join Bruno", "join Carla", "op Alice", "Bruno /melrovel start");
            assertTrue(test.last("Bruno").contains("You do not have permission"), test.last("Bruno"));
            // With one runner and no hunter, the runner minimum is the reason reported, so that
            // check comes before the hunter check.
            test.run("Alice /melrovel runner Alice", "Alice /melrovel start");
            // The global min-runners option of the mode menu, preset in config.yml.
            assertTrue(test.last("Alice").contains("At least 2 runner(s) are needed."), test.last("Alice"));
            test.run("Alice /melrovel runner Carla", "Alice /melrovel start");
            assertTrue(test.last("Alice").contains("At least one hunter is needed."), test.last("Alice"));
            assertEquals(GameState.LOBBY, test.state());
            // The second start comes one tick later and hits the already-running check while the
            // state is still COUNTDOWN. A round in its countdown therefore already counts as
            // running here.
            test.run("Alice /melrovel hunter Bruno", "Alice /melrovel start", "tick 1", "Alice /melrovel start");
            assertTrue(test.last("Alice").contains("A round is already running."), test.last("Alice"));
            assertEquals(GameState.COUNTDOWN, test.state());
        }
    }

    @Test
    void runnerDeathEndsRoundForHuntersAndTalliesIt(@TempDir Path dir) throws Exception {
        try (TestHost test = round(dir)) {
            // The 40 ticks after the round helper are 2 s of round time, the time played recorded
            // for both team members. The kill line names the victim first, then the killer.
            test.run("tick 40", "kill Alice Bruno");
            assertEquals(GameState.LOBBY, test.state());
            assertTrue(test.saw("Carla", "Winner: Hunter!"));
            // The round clock goes back to 0 as soon as the round ends.
            assertEquals(0, test.plugin().game().elapsedSeconds());
            PlayerStats alice = test.stats("Alice");
            PlayerStats bruno = test.stats("Bruno");
            assertEquals(1, bruno.wins());
            assertEquals(0, bruno.losses());
            assertEquals(1, alice.losses());
            assertEquals(0, alice.wins());
            assertEquals(2, bruno.timePlayedSeconds());
            assertEquals(2, alice.timePlayedSeconds());
            // A spectator takes no part in the tally.
            assertEquals(0, test.stats("Carla").timePlayedSeconds() + test.stats("Carla").losses());
        }
    }

    @Test
    void runnerQuitEndsRoundUnlessConfiguredOff(@TempDir Path dir) throws Exception {
        // Each half uses its own subdirectory, so the second host starts without the first one's
        // stats.
        try (TestHost test = round(dir.resolve("on"))) {
            test.run("quit Alice");
            assertEquals(GameState.LOBBY, test.state());
            assertEquals(1, test.stats("Bruno").wins());
        }
        // The extra line is indented to sit under the game section, so a runner quitting no longer
        // ends the round.
        try (TestHost test = round(dir.resolve("off"), "  runner-quit-ends-game: false")) {
            test.run("quit Alice");
            assertEquals(GameState.RUNNING, test.state());
        }
    }

    @Test
    void dragonKillEndsRunningRoundForRunnersWithTheDragonCredited(@TempDir Path dir) throws Exception {
        try (TestHost test = lobby(dir, 1)) {
            // A dragon kill in the lobby, even with two runners assigned, ends nothing and credits
            // no dragon.
            test.run("Alice /melrovel runner Carla", "dragon Alice");
            assertEquals(0, test.stats("Alice").dragonsKilled());

            test.run("Alice /melrovel start", "tick 80", "dragon Alice");
            assertEquals(GameState.LOBBY, test.state());
            assertTrue(test.saw("Bruno", "Winner: Runner!"));
            // When a runner kills the dragon, only that runner is credited with it, while the win
            // goes to every runner.
            assertEquals(1, test.stats("Alice").dragonsKilled());
            assertEquals(0, test.stats("Carla").dragonsKilled());
            assertEquals(1, test.stats("Carla").wins());
            assertEquals(1, test.stats("Bruno").losses());

            // Killed by a hunter, the dragon counts for every runner.
            test.run("Alice /melrovel start", "tick 80", "dragon Bruno");
            assertEquals(2, test.stats("Alice").dragonsKilled());
            // One second in each round: the round clock starts from 0 again.
            assertEquals(2, test.stats("Alice").timePlayedSeconds());
            assertEquals(1, test.stats("Carla").dragonsKilled());
            assertEquals(0, test.stats("Bruno").dragonsKilled());
        }
    }

    @Test
    void respawnedHunterGetsCompassAndSkillBookBack(@TempDir Path dir) throws Exception {
        try (TestHost test = round(dir, "  mode: evolved")) {
            // At the start of an evolved round the hunter carries both the compass and the skill
            // book.
            assertTrue(test.holds("Bruno", Material.COMPASS));
            assertTrue(test.holds("Bruno", Material.ENCHANTED_BOOK));
            test.run("kill Bruno Alice");
            assertEquals(GameState.RUNNING, test.state());
            // The stand-in drops nothing on death; the inventory is emptied as the drop would.
            test.player("Bruno").getInventory().clear();
            // The items are checked one tick after the respawn, not at the respawn itself.
            test.run("respawn Bruno", "tick 1");
            assertTrue(test.holds("Bruno", Material.COMPASS));
            assertTrue(test.holds("Bruno", Material.ENCHANTED_BOOK));
        }
    }

    @Test
    void pvpIsBlockedOutsideTheRunningRound(@TempDir Path dir) throws Exception {
        try (TestHost test = lobby(dir, 1)) {
            // The attack in the lobby leaves Bruno at the full 20 health.
            test.run("hit Alice Bruno 5");
            assertEquals(20, test.player("Bruno").getHealth());
            // Only player against player is blocked; a mob still hurts.
            test.run("hit zombie Bruno 3");
            assertEquals(17, test.player("Bruno").getHealth());
            // Tick 21 puts the round in the head start, which still blocks player damage. After 40
            // more ticks the round is running and the 5 damage lands, taking Alice from 20 to 15.
            test.run("Alice /melrovel start", "tick 21", "hit Bruno Alice 5");
            assertEquals(GameState.STARTING, test.state());
            assertEquals(20, test.player("Alice").getHealth());
            test.run("tick 40", "hit Bruno Alice 5");
            assertEquals(15, test.player("Alice").getHealth());
        }
    }

    @Test
    void huntersAreHeldInTheirBlockDuringTheHeadStart(@TempDir Path dir) throws Exception {
        try (TestHost test = lobby(dir, 30)) {
            // With a 30 s head start, tick 21 is well inside it. A move five blocks along x is
            // refused, and Bruno stays in block x 0.
            test.run("Alice /melrovel start", "tick 21", "move Bruno 5 64 0.5");
            assertEquals(GameState.STARTING, test.state());
            assertEquals(0, test.player("Bruno").getLocation().getBlockX());
            // Within the block and upwards the hunter may move; the runner goes anywhere.
            test.run("move Bruno 0.9 70 0.5", "move Alice 5 64 0.5");
            assertEquals(0.9, test.player("Bruno").getLocation().getX());
            assertEquals(70, test.player("Bruno").getLocation().getY());
            assertEquals(5, test.player("Alice").getLocation().getBlockX());
            // 620 more ticks pass the 600-tick head start, so the same move then succeeds.
            test.run("tick 620", "move Bruno 5 64 0.5");
            assertEquals(GameState.RUNNING, test.state());
            assertEquals(5, test.player("Bruno").getLocation().getBlockX());
        }
    }
}
