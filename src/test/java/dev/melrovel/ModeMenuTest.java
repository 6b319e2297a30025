/*
 * Exercises /melrovel mode. Non-admins get a text overview; admins get a menu whose books switch
 * the mode and whose option rows edit mode settings through left, shift-left and right clicks.
 * Item ban mode adds a banned-blocks submenu. Changes are checked in modes.yml and across a
 * restart. told() gives the text of a player's last chat line, and show() gives the host's dump of
 * the open menu.
 */
package dev.melrovel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

final class ModeMenuTest {

    @Test
    void modeOpensTheMenuForAdminsAndAnOverviewOtherwise(@TempDir Path dir) throws Exception {
        try (TestHost test = TestHost.start(dir)) {
            test.run("join Alice", "join Bruno", "op Alice", "Bruno /melrovel mode");
            // Bruno is not an op, so he gets the one-line overview instead of the menu.
            assertEquals("Current mode: Classic - A plain manhunt, without perks or skills.", test.told("Bruno"));
            test.run("Alice /melrovel mode");
            String menu = test.show("Alice");
            assertTrue(menu.contains("open: Game modes"), menu);
            // Slot 0 is Classic, drawn as an enchanted book and marked as the active mode. The
            // other modes show as plain books.
            assertTrue(menu.contains("open 0: ENCHANTED_BOOK x1 \"Classic\" | A plain manhunt, without perks"
                    + " or skills. | Active mode"), menu);
            assertTrue(menu.contains("open 6: BOOK x1 \"Glass Cannon\""), menu);
            // A book click switches the mode and redraws the menu.
            test.run("click Alice 2");
            assertTrue(test.saw("Bruno", "Game mode changed to time_limit."));
            assertTrue(test.show("Alice").contains("open 2: ENCHANTED_BOOK x1 \"Time Limit\""));
        }
    }

    @Test
    void modeIdNeedsAdminAKnownIdAndTheLobby(@TempDir Path dir) throws Exception {
        try (TestHost test = TestHost.start(dir)) {
            test.run("join Alice", "join Bruno", "op Alice", "Bruno /melrovel mode evolved");
            assertEquals("You do not have permission to do that.", test.told("Bruno"));
            test.run("Alice /melrovel mode nope");
            assertEquals("Unknown mode: nope", test.told("Alice"));
            // The uppercase id is accepted, so mode ids are matched regardless of case.
            test.run("Alice /melrovel mode GLASS_CANNON");
            assertTrue(test.saw("Bruno", "Game mode changed to "));
            // Starting needs a runner and a hunter. Once the round is on, the mode change is
            // refused, and the round is stopped before the restart.
            test.run("Alice /melrovel runner Alice", "Alice /melrovel hunter Bruno", "Alice /melrovel start",
                    "Alice /melrovel mode evolved");
            assertEquals("The mode cannot be changed during a round.", test.told("Alice"));
            test.run("Alice /melrovel stop");
            // Kept in modes.yml across a restart.
            test.restart();
            test.run("join Bruno", "Bruno /melrovel mode");
            assertEquals("Current mode: Glass Cannon - All damage taken is multiplied.", test.told("Bruno"));
        }
    }

    @Test
    void optionRowsChangeTheModeSettings(@TempDir Path dir) throws Exception {
        try (TestHost test = TestHost.start(dir)) {
            // The clicks edit the time_limit rows: slot 10 for duration, 9 for the
            // perks-and-skills lever, 11 for the winner and 18 for minimum runners. The final
            // values are asserted below.
            test.run("join Alice", "join Bruno", "op Alice", "Alice /melrovel mode time_limit", "Alice /melrovel mode",
                    "click Alice 10 left", "click Alice 10 shift_left", "click Alice 10 right", "click Alice 9",
                    "click Alice 11", "click Alice 11", "click Alice 11 right", "click Alice 18 shift_left");
            String menu = test.show("Alice");
            assertTrue(menu.contains("open 9: LEVER x1 \"Perks and skills\" | Off (click to toggle)"), menu);
            assertTrue(menu.contains("open 10: COMPARATOR x1 \"Duration (s)\" | Value: 4200 "), menu);
            assertTrue(menu.contains("open 11: COMPASS x1 \"Winner when time runs out\" | Value: HUNTER "), menu);
            // 1 + 10 is held at the maximum of 10.
            assertTrue(menu.contains("open 18: COMPARATOR x1 \"Minimum runners\" | Value: 10 "), menu);
            String saved = Files.readString(test.dataFolder().resolve("modes.yml"));
            // The same settings are written to modes.yml under their config keys.
            assertTrue(saved.contains("duration-seconds: 4200") && saved.contains("perks-and-skills: false")
                    && saved.contains("winner: HUNTER"), saved);
            test.run("Alice /perks");
            // The lever turned perks and skills off, so /perks is refused even with an op.
            assertEquals("Perks and skills are disabled in this mode.", test.told("Alice"));
            test.run("Alice /melrovel runner Alice", "Alice /melrovel hunter Bruno", "Alice /melrovel start");
            // With the minimum at 10 and only Alice running, start is refused.
            assertEquals("At least 10 runner(s) are needed.", test.told("Alice"));
        }
    }

    @Test
    void bannedBlocksMenuSyncsTheItemBanList(@TempDir Path dir) throws Exception {
        try (TestHost test = TestHost.start(dir)) {
            test.run("join Alice", "op Alice", "Alice /melrovel mode item_ban", "Alice /melrovel mode");
            assertTrue(test.show("Alice").contains("open 17: BARRIER x1 \"Banned blocks\""));
            test.run("click Alice 17");
            String menu = test.show("Alice");
            // The submenu opens with TNT in slot 0 and OBSIDIAN in slot 1.
            assertTrue(menu.contains("open: Banned blocks") && menu.contains("open 0: TNT x1")
                    && menu.contains("open 1: OBSIDIAN x1"), menu);
            // A diamond block goes into slot 5 and TNT in slot 0 is clicked. After one tick,
            // modes.yml lists DIAMOND_BLOCK and OBSIDIAN but no longer TNT.
            test.run("click Alice 5 left DIAMOND_BLOCK", "click Alice 0 left", "tick 1");
            String saved = Files.readString(test.dataFolder().resolve("modes.yml"));
            assertTrue(saved.contains("- DIAMOND_BLOCK") && saved.contains("- OBSIDIAN"), saved);
            assertFalse(saved.contains("- TNT"), saved);
        }
    }
}
