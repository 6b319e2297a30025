/*
 * Checks the in-round rules of each game mode. Classic and evolved differ in perks and starting
 * items, time limit ends on duration, hardcore hunters share a pool of lives, item ban blocks
 * items, perk roulette reshuffles perks and glass cannon multiplies damage. The lobby helper turns
 * a mode and its options into config lines for RoundTest.lobby. START ticks a started round into
 * RUNNING. Each rule is checked both outside and inside a running round, where the test calls for
 * it.
 */
package dev.melrovel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.melrovel.game.GameState;
import dev.melrovel.teams.TeamRole;

import java.nio.file.Path;
import java.util.stream.Stream;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

final class ModeRulesTest {

    /** In {@code mode}, Alice (admin) runs, Bruno hunts, Carla looks on; 1 s countdown and head start. */
    private static TestHost lobby(Path dir, String mode, String... modeOptions) throws Exception {
        // Example: lobby(dir, "time_limit", "duration-seconds: 3") passes "  mode: time_limit",
        // "modes:", "  time_limit:" and "    duration-seconds: 3". Each option is indented four
        // spaces, so it sits under that mode's key.
        return RoundTest.lobby(dir, 1, Stream.concat(Stream.of("  mode: " + mode, "modes:", "  " + mode + ":"),
                Stream.of(modeOptions).map(line -> "    " + line)).toArray(String[]::new));
    }

    /** Ticks a started round into RUNNING, where no second has elapsed yet. */
    private static final String[] START = {"Alice /melrovel start", "tick 60"};

    @Test
    void classicKeepsPerksAndSkillsOffAndEvolvedTurnsThemOn(@TempDir Path dir) throws Exception {
        try (TestHost test = lobby(dir, "classic")) {
            test.run("Alice /melrovel perks");
            assertTrue(test.last("Alice").contains("Perks and skills are disabled in this mode."));
            test.run(START);
            // Even in classic the hunter gets a compass, but the runner gets no enchanted book.
            assertTrue(test.holds("Bruno", Material.COMPASS));
            assertFalse(test.holds("Alice", Material.ENCHANTED_BOOK));
            test.run("Alice /melrovel stop", "Alice /melrovel mode evolved");
            assertTrue(test.saw("Bruno", "Game mode changed to evolved."));
            test.run("Alice /melrovel perks");
            assertNotNull(test.player("Alice").getOpenTopInventory());
            test.run(START);
            // In evolved, both sides start with an enchanted book.
            assertTrue(test.holds("Alice", Material.ENCHANTED_BOOK));
            assertTrue(test.holds("Bruno", Material.ENCHANTED_BOOK));
        }
    }

    @Test
    void timeLimitEndsTheRoundAtTheDurationWithTheConfiguredWinner(@TempDir Path dir) throws Exception {
        try (TestHost test = lobby(dir, "time_limit", "duration-seconds: 3", "winner: HUNTER")) {
            // 40 ticks into RUNNING are 2 of the 3 seconds, so the round still runs. Twenty more
            // ticks reach 3 s and end it.
            test.run(START).run("tick 40");
            assertEquals(GameState.RUNNING, test.state());
            test.run("tick 20");
            assertEquals(GameState.LOBBY, test.state());
            assertTrue(test.saw("Carla", "Time is up! Winner: Hunter."));
            assertEquals(1, test.stats("Bruno").wins());
            assertEquals(1, test.stats("Alice").losses());
            // The 3 running seconds count as Alice's time played.
            assertEquals(3, test.stats("Alice").timePlayedSeconds());
        }
    }

    @Test
    void hardcoreHuntersShareLivesAndRunnersWinWhenTheyRunOut(@TempDir Path dir) throws Exception {
        try (TestHost test = lobby(dir, "hardcore_hunters", "lives-per-hunter: 2")) {
            // Bruno, the only hunter, is killed with a pool of 2: one life is left. The second
            // death empties the pool, and the runners win.
            test.run(START).run("kill Bruno Alice", "respawn Bruno");
            assertTrue(test.saw("Alice", "A hunter died! Lives left: 1"));
            assertEquals(GameState.RUNNING, test.state());
            test.run("kill Bruno Alice");
            assertTrue(test.saw("Alice", "The hunters are out of lives!"));
            assertEquals(GameState.LOBBY, test.state());
            assertEquals(1, test.stats("Alice").wins());
            assertEquals(1, test.stats("Bruno").losses());
            // The pool is gone with the round: a death in the lobby costs nothing.
            long lost = test.player("Alice").received().stream().filter(line -> line.contains("Lives left")).count();
            // In the lobby the death sends no further "Lives left" line.
            test.run("respawn Bruno", "kill Bruno");
            assertEquals(lost, test.player("Alice").received().stream()
                    .filter(line -> line.contains("Lives left")).count());
        }
    }

    @Test
    void itemBanRefusesBannedBlocksOnlyInTheRunningRound(@TempDir Path dir) throws Exception {
        try (TestHost test = lobby(dir, "item_ban")) {
            // Outside a round TNT can be placed.
            test.run("place Alice TNT");
            assertEquals(Material.TNT, test.player("Alice").getLocation().getBlock().getType());
            // Dirt goes down, but TNT is refused, so the block under Alice stays DIRT.
            test.run(START).run("place Alice DIRT", "place Alice TNT");
            assertEquals(Material.DIRT, test.player("Alice").getLocation().getBlock().getType());
            assertTrue(test.last("Alice").contains("actionbar: TNT is banned in this mode."), test.last("Alice"));
            // A right-click with a banned item is refused as well, not only placing it.
            test.run("rightclick Bruno OBSIDIAN");
            assertTrue(test.last("Bruno").contains("actionbar: OBSIDIAN is banned in this mode."), test.last("Bruno"));
            // Spectators are never restricted.
            test.run("place Carla TNT");
            assertEquals(Material.TNT, test.player("Carla").getLocation().getBlock().getType());
        }
    }

    @Test
    void perkRouletteEquipsARolePerkAtEachShuffle(@TempDir Path dir) throws Exception {
        try (TestHost test = lobby(dir, "perk_roulette", "shuffle-interval-seconds: 2")) {
            // At 1 s into RUNNING, the 2 s interval has not passed, so Alice has no perk yet.
            test.run(START).run("tick 20");
            assertTrue(test.perk("Alice").isEmpty());
            // Drawn at random: several shuffles, so a perk of the wrong role would show.
            for (int shuffle = 0; shuffle < 8; shuffle++) {
                // 40 ticks are one 2 s interval, so each pass sees a fresh draw.
                test.run("tick 40");
                assertEquals(TeamRole.RUNNER, test.perk("Alice").orElseThrow().settings().role());
                assertEquals(TeamRole.HUNTER, test.perk("Bruno").orElseThrow().settings().role());
            }
            assertTrue(test.saw("Bruno", "Perk roulette: new perks drawn!"));
            assertTrue(test.perk("Carla").isEmpty());
        }
    }

    @Test
    void glassCannonMultipliesDamageTakenInTheRunningRound(@TempDir Path dir) throws Exception {
        // A multiplier of 400 shows up as "multiplied by 4.0", so the value is read as a
        // percentage.
        try (TestHost test = lobby(dir, "glass_cannon", "damage-multiplier: 400")) {
            test.run("hit zombie Alice 1");
            // Before the round a 1-damage hit is not multiplied: 20 goes to 19.
            assertEquals(19, test.player("Alice").getHealth());
            test.run(START).run("hit zombie Alice 1", "hit Alice Bruno 2", "hit zombie Carla 1");
            assertTrue(test.saw("Carla", "multiplied by 4.0"));
            // In the round 1 × 4 = 4 takes Alice from 19 to 15, and Bruno's 2 × 4 = 8 takes him
            // from 20 to 12.
            assertEquals(15, test.player("Alice").getHealth());
            assertEquals(12, test.player("Bruno").getHealth());
            // Carla, a spectator, takes the plain 1: 20 goes to 19.
            assertEquals(19, test.player("Carla").getHealth());
        }
    }
}
