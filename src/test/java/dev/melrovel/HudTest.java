/*
 * Checks what the HUD shows each player: sidebar lines, tab-list names, the boss bar, the hunter's
 * compass target, and the head-start title and action bar. Rounds come from RoundTest.lobby, which
 * sets up Alice running, Bruno hunting and Carla watching, with its number giving the countdown
 * and head start in seconds. Time is advanced with "tick" commands. shown() gives a player's
 * current HUD lines, and saw() searches every line the player has received.
 */
package dev.melrovel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.CompassMeta;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

final class HudTest {

    private static String listName(TestHost test, String name) {
        // Serializes the Adventure component to plain text, so the colours drop out and names
        // compare as strings.
        return PlainTextComponentSerializer.plainText().serialize(test.player(name).playerListName());
    }

    @Test
    void sidebarShowsModeStateRolesAndTheRoundTime(@TempDir Path dir) throws Exception {
        try (TestHost test = RoundTest.lobby(dir, 1)) {
            test.run("tick 20");
            List<String> alice = test.shown("Alice");
            assertTrue(alice.containsAll(List.of("sidebar: MELROVEL", "sidebar: Mode: Classic", "sidebar: State: Lobby",
                    "sidebar: Runner: Alice", "sidebar: Hunters: 1", "sidebar: Role: Runner",
                    "sidebar: Use /skills to choose a tree")), alice.toString());
            // A spectator sees only the round lines.
            List<String> carla = test.shown("Carla");
            assertTrue(carla.contains("sidebar: Hunters: 1"), carla.toString());
            // A spectator has no Role line, because the Role line belongs to runners and hunters.
            assertFalse(carla.stream().anyMatch(line -> line.startsWith("sidebar: Role")), carla.toString());

            // Carla becomes a second runner, which is why the running sidebar later shows
            // "Runners: 2".
            test.run("Alice /melrovel runner Carla", "Alice /melrovel start", "tick 40");
            assertTrue(test.shown("Bruno").contains("sidebar: State: Head start"));
            test.run("tick 80");
            List<String> running = test.shown("Alice");
            assertTrue(running.containsAll(List.of("sidebar: Time: 00:03", "sidebar: Runners: 2")),
                    running.toString());
            // While the round runs, the State line gives way to the Time and Runners lines.
            assertFalse(running.stream().anyMatch(line -> line.startsWith("sidebar: State")), running.toString());
        }
    }

    @Test
    void tabListNamesShowRoleAndPerkInTheDefaultLanguage(@TempDir Path dir) throws Exception {
        try (TestHost test = RoundTest.lobby(dir, 1, "  mode: evolved")) {
            test.run("tick 20");
            // No locale was given on join, so the tags come in the default language, Portuguese.
            assertEquals("[CORREDOR] Alice", listName(test, "Alice"));
            assertEquals("[CAÇADOR] Bruno", listName(test, "Bruno"));
            assertEquals("[ESPECTADOR] Carla", listName(test, "Carla"));
            // Slot 0 of the runner perk menu is Miner, so the tab name gains the bracketed perk.
            test.run("Alice /perks", "click Alice 0", "tick 20");
            assertEquals("[CORREDOR] Alice [Minerador]", listName(test, "Alice"));
        }
    }

    @Test
    void bossBarShowsRoleAndRoundTimeWhileTheRoundLasts(@TempDir Path dir) throws Exception {
        try (TestHost test = RoundTest.lobby(dir, 1)) {
            test.run("Alice /melrovel start", "tick 110");
            // The check uses startsWith because more text may follow the role and time on the bar.
            assertTrue(test.shown("Alice").stream().anyMatch(line -> line.startsWith("bossbar: Runner | 00:02")));
            assertTrue(test.shown("Bruno").stream().anyMatch(line -> line.startsWith("bossbar: Hunter | 00:02")));
            assertTrue(test.shown("Carla").stream().anyMatch(line -> line.startsWith("bossbar: Spectator | 00:02")));
            test.run("Alice /melrovel stop");
            // Stopping the round removes every boss bar from the player.
            assertTrue(test.player("Alice").bossBars().isEmpty());
        }
    }

    @Test
    void compassPointsAtTheNearestRunner(@TempDir Path dir) throws Exception {
        try (TestHost test = RoundTest.lobby(dir, 1)) {
            // Carla is made a runner alongside Alice, so hunter Bruno's compass has two targets to
            // choose between.
            test.run("Alice /melrovel runner Carla", "Alice /melrovel start", "tick 60",
                    "move Alice 100 64 0.5", "move Carla 10 64 0.5", "tick 20");
            // Carla at x=10 is nearer to Bruno than Alice at x=100, so the lodestone x is 10.
            // Moving Carla to x=300 makes Alice the nearest, giving 100.
            assertEquals(10, lodestoneX(test));
            test.run("move Carla 300 64 0.5", "tick 20");
            assertEquals(100, lodestoneX(test));
        }
    }

    private static int lodestoneX(TestHost test) {
        // Takes the first compass in Bruno's inventory. orElseThrow fails the test if no compass
        // was handed out.
        ItemStack compass = Stream.of(test.player("Bruno").getInventory().getContents())
                .filter(item -> item != null && item.getType() == Material.COMPASS).findFirst().orElseThrow();
        // The compass points through its lodestone location, so its block X is the target's X.
        return ((CompassMeta) compass.getItemMeta()).getLodestone().getBlockX();
    }

    @Test
    void headStartShowsHunterTitlesAndRunnerActionBar(@TempDir Path dir) throws Exception {
        // A two-second countdown and head start let the hunter title count down from 2.
        try (TestHost test = RoundTest.lobby(dir, 2)) {
            test.run("Alice /melrovel start", "tick 22");
            assertTrue(test.saw("Bruno", "title: 2"));
            assertTrue(test.saw("Bruno", "subtitle: Wait, the runners are escaping..."));
            assertTrue(test.player("Bruno").hasPotionEffect(PotionEffectType.DARKNESS));
            assertTrue(test.saw("Alice", "actionbar: Head start: 2s"));
            // Runners get the action bar only, never a title.
            assertFalse(test.saw("Alice", "title: "));
            test.run("tick 20");
            assertTrue(test.saw("Alice", "actionbar: Head start: 1s"));
            // Once the hunters are released the fog lifts.
            test.run("tick 20");
            // After the head start ends, Bruno no longer has the Darkness effect.
            assertFalse(test.player("Bruno").hasPotionEffect(PotionEffectType.DARKNESS));
        }
    }
}
