/*
 * Tests the skill tree: choosing a tree in the /skills menu, buying its nodes with points, and
 * using active and ultimate skills in a round. Menus are driven by click lines that name a slot.
 * The helpers read menu slots from the show output and effect levels from Alice's potion effects.
 * Skills only work in evolved mode, so the shared lobby sets that mode and makes Alice an operator
 * and a runner.
 */
package dev.melrovel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;

import dev.melrovel.gui.SkillTreeMenu;

import org.bukkit.Material;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

final class SkillTest {

    // Warrior nodes sit in slots 10 resistance (10 points), 11 strength (15), 12 battle_cry (25, after
    // resistance), 13 fury (40, after battle_cry); 18 goes back to the tree choice.

    @Test
    void skillsMenuChoosesATreeThenUnlocksItsNodes(@TempDir Path dir) throws Exception {
        try (TestHost test = lobby(dir)) {
            test.run("Alice /skills");
            // Before a tree is chosen, the menu lists the trees, and slot 16 shows Engineer as
            // locked.
            assertTrue(slot(test, 16).contains("\"Engineer (locked)\""));
            test.run("click Alice 10");
            assertEquals("chat: Melrovel » Tree chosen: Warrior", test.last("Alice"));
            // With 10 points, the menu now shows Warrior's nodes, and slot 10 buys the 10-point
            // resistance node.
            test.run("Alice /melrovel addpoints 10", "Alice /melrovel skills", "click Alice 10");
            assertEquals("chat: Melrovel » Skill unlocked: Iron Skin", test.last("Alice"));
            assertTrue(slot(test, 10).startsWith("[Alice] open 10: LIME_STAINED_GLASS_PANE x1 \"Iron Skin\""));
            // The balance line drops from 10 to 0 after the purchase.
            assertTrue(slot(test, 22).endsWith("You have 0 points"));
        }
    }

    @Test
    void nodesNeedTheirParentAndTheirCost(@TempDir Path dir) throws Exception {
        try (TestHost test = lobby(dir)) {
            test.run("Alice /melrovel tree warrior", "Alice /melrovel addpoints 30", "Alice /skills", "click Alice 12");
            assertEquals("actionbar: Unlock the previous skill first.", test.last("Alice"));
            // an owned node is not bought twice
            test.run("click Alice 10", "click Alice 10", "click Alice 11", "click Alice 12");
            assertEquals("actionbar: Not enough points (cost: 25).", test.last("Alice"));
            assertEquals(5, test.points("Alice"));
            // Slot 18 returns to the tree choice, where slot 10 holds the Warrior entry again.
            test.run("click Alice 18");
            assertTrue(slot(test, 10).contains("\"Warrior\""));
            test.run("Alice /melrovel tree engineer");
            assertEquals("actionbar: This tree is still locked.", test.last("Alice"));
            test.run("Alice /melrovel tree nothing");
            // An unknown tree id gets help text that mentions /skills.
            assertTrue(test.last("Alice").contains("/skills"));
        }
    }

    @Test
    void skillsAreOffInClassicMode(@TempDir Path dir) throws Exception {
        try (TestHost test = TestHost.start(dir)) {
            test.run("join Alice", "Alice /skills");
            assertEquals("chat: Melrovel » Perks and skills are disabled in this mode.", test.last("Alice"));
            test.run("Alice /melrovel skills", "Alice /melrovel tree warrior");
            assertEquals("actionbar: Perks and skills are disabled in this mode.", test.last("Alice"));
            // The refusal also keeps the menu from opening.
            assertNull(test.player("Alice").getOpenTopInventory());
        }
    }

    @Test
    void passivesActivesAndUltimatesWorkInTheRound(@TempDir Path dir) throws Exception {
        try (TestHost test = lobby(dir)) {
            // Seventy-five points pay exactly for resistance, battle cry and fury (10 + 25 + 40).
            // The sneak, right-click and swap before the start must do nothing, and so must the
            // right-click and swap made while not sneaking.
            test.run("join Bruno", "Bruno /hunter", "Alice /melrovel tree warrior", "Alice /melrovel addpoints 75",
                    "Alice /skills", "click Alice 10", "click Alice 12", "click Alice 13", "sneak Alice on",
                    "rightclick Alice", "swap Alice", "Alice /melrovel start", "tick 80", "sneak Alice off",
                    "rightclick Alice", "swap Alice", "sneak Alice on");
            // skills need both the running round and sneaking
            assertFalse(test.saw("Alice", "You used"));
            // Resistance at amplifier 0 is the passive from the owned node, present with no skill
            // fired; level returns -1 when the effect is missing.
            assertEquals(0, level(test, PotionEffectType.RESISTANCE));
            test.run("rightclick Alice");
            assertEquals("chat: Melrovel » You used Battle Cry!", test.last("Alice"));
            assertEquals(1, level(test, PotionEffectType.SPEED));
            // A second right-click straight away hits battle cry's 30 s cooldown.
            test.run("rightclick Alice");
            assertEquals("actionbar: Wait 30s.", test.last("Alice"));
            test.run("swap Alice");
            assertEquals("chat: Melrovel » ULTIMATE! You used Fury!", test.last("Alice"));
            assertEquals(1, level(test, PotionEffectType.STRENGTH));
            // Fury's cooldown is 120 s, kept apart from battle cry's.
            test.run("swap Alice");
            assertEquals("actionbar: Wait 120s.", test.last("Alice"));
            // the book handed out at the head start opens the menu instead of firing the skill
            assertEquals(Material.ENCHANTED_BOOK, test.player("Alice").getInventory().getItem(8).getType());
            test.run("hold Alice 8", "rightclick Alice");
            assertTrue(test.player("Alice").getOpenTopInventory().getHolder() instanceof SkillTreeMenu);
            // The last message is still the earlier cooldown notice, which shows the book click
            // fired no skill.
            assertEquals("actionbar: Wait 120s.", test.last("Alice"));
            test.run("Alice /melrovel tree explorer");
            assertEquals("chat: Melrovel » You cannot change trees during a round.", test.last("Alice"));
            // the manager itself keeps the chosen tree, not only the command
            assertFalse(test.plugin().skills().selectTree(test.player("Alice"),
                    test.plugin().skills().registry().byId("explorer").orElseThrow()));
            assertEquals("warrior", test.plugin().skills().progressOf(test.player("Alice").getUniqueId()).treeId());
            // Bruno, a hunter who chose no tree, gets a refusal for each skill key.
            test.run("sneak Bruno on", "rightclick Bruno");
            assertEquals("actionbar: You have no active skill.", test.last("Bruno"));
            test.run("swap Bruno");
            assertEquals("actionbar: You have no ultimate.", test.last("Bruno"));
        }
    }

    /** Evolved mode, a short start, Alice an operator and a runner. */
    private static TestHost lobby(Path dir) throws IOException {
        return TestHost.start(dir, "game:", "  mode: evolved", "  countdown-seconds: 1", "  headstart-seconds: 1")
                .run("join Alice", "op Alice", "Alice /runner");
    }

    /** The line `show` prints for a slot of Alice's open menu, or "" when empty. */
    private static String slot(TestHost test, int slot) {
        // Output only grows, so the lines this show prints start at the recorded size.
        int from = test.output.size();
        test.run("show Alice");
        return test.output.subList(from, test.output.size()).stream()
                .filter(line -> line.startsWith("[Alice] open " + slot + ": ")).findFirst().orElse("");
    }

    private static int level(TestHost test, PotionEffectType type) {
        // Returns the amplifier of Alice's first effect of that type, or -1 when she has none, so
        // 0 means the effect at its first level.
        return test.player("Alice").getActivePotionEffects().stream().filter(effect -> effect.getType() == type)
                .mapToInt(effect -> effect.getAmplifier()).findFirst().orElse(-1);
    }
}
