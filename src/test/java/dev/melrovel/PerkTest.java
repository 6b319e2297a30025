/*
 * Covers the perk menu and the in-round effects of each perk in evolved mode. The lobby helper
 * joins players from "NAME ROLE [SLOT]" specs and equips the perk at that menu slot. The tests
 * then start the round from the console, advance ticks and read health, effect amplifiers and the
 * equipped perk id. Where an effect is random, its chance is raised to 1.0 in the loaded perks
 * config so that it always fires.
 */
package dev.melrovel;

import static org.bukkit.potion.PotionEffectType.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

final class PerkTest {

    // Runner menu slots: 0 miner, 1 tank, 2 enderman, 3 explorer, 4 beastmaster, 5 alchemist, 6 blacksmith,
    // 7 chameleon, 8 guardian_angel, 9 phoenix. Hunter: 0 assassin, 1 tracker, 2 berserker, 3 vampire,
    // 4 scout, 5 archer, 6 rally, 7 executioner, 8 hex.

    @Test
    void perksMenuListsTheRolesPerksAndEquipsOnClick(@TempDir Path dir) throws Exception {
        try (TestHost test = TestHost.start(dir, "game:", "  mode: evolved")) {
            test.run("join Alice", "join Bruno", "Alice /runner", "Bruno /hunter", "Alice /perks");
            // Phoenix in slot 9 shows as locked, with its requirement of 3 wins against Alice's 0.
            assertTrue(slot(test, "Alice", 9).contains("\"Phoenix (locked)\"")
                    && slot(test, "Alice", 9).endsWith("| Locked. Requirements: | ✘ Wins: 0/3"));
            test.run("click Alice 0");
            assertEquals("chat: Melrovel » Perk equipped: Miner", test.last("Alice"));
            // After the click the menu is redrawn, and Miner is marked Equipped.
            assertTrue(slot(test, "Alice", 0).endsWith("| Equipped"));
            test.run("Bruno /melrovel perks");
            assertTrue(slot(test, "Bruno", 0).startsWith("[Bruno] open 0: IRON_SWORD x1 \"Assassin\""));
            // Hunters have nine perks in slots 0 to 8, so slot 9 of Bruno's menu is empty.
            assertEquals("", slot(test, "Bruno", 9));
        }
    }

    @Test
    void equipIsRefusedWhenPerksAreOffLockedOrDuringARound(@TempDir Path dir) throws Exception {
        // Classic is the default mode, with no perks, and the countdown and head start are 1 s
        // each.
        try (TestHost test = TestHost.start(dir, "game:", "  countdown-seconds: 1", "  headstart-seconds: 1")) {
            // classic, the default mode, has no perks
            test.run("join Alice", "join Bruno", "op Alice", "Alice /runner", "Bruno /hunter", "Alice /perks",
                    "Alice /melrovel perks");
            assertEquals("chat: Melrovel » Perks and skills are disabled in this mode.", test.last("Alice"));
            // No menu opens while perks are off.
            assertNull(test.player("Alice").getOpenTopInventory());
            // a menu opened before the mode turned perks off refuses the click
            test.run("Alice /melrovel mode evolved", "Alice /perks", "Alice /melrovel mode classic", "click Alice 0");
            assertEquals("actionbar: Perks and skills are disabled in this mode.", test.last("Alice"));
            test.run("Alice /melrovel mode evolved", "Alice /perks", "click Alice 9");
            // Phoenix is still locked, so nothing is equipped.
            assertEquals("actionbar: This perk is still locked.", test.last("Alice"));
            assertEquals("", equipped(test, "Alice"));
            // The bypass permission lets a locked perk be equipped.
            test.run("perm Alice melrovel.unlocks.bypass", "Alice /perks", "click Alice 9");
            assertEquals("phoenix", equipped(test, "Alice"));
            // The change to the loaded config applies without a reload, so Bruno can take
            // executioner in slot 7 without meeting its requirements.
            test.plugin().configs().config().set("unlocks.enabled", false);
            test.run("Bruno /perks", "click Bruno 7");
            assertEquals("executioner", equipped(test, "Bruno"));
            // With the round RUNNING, the equip is refused and Alice keeps phoenix.
            test.run("Alice /melrovel start", "tick 60", "Alice /perks", "click Alice 0");
            assertEquals("actionbar: Perks cannot be changed during a round.", test.last("Alice"));
            assertEquals("phoenix", equipped(test, "Alice"));
        }
    }

    @Test
    void roleChangeDropsOnlyAnIncompatiblePerk(@TempDir Path dir) throws Exception {
        try (TestHost test = lobby(dir, "Alice runner 0", "Bruno hunter 0")) {
            // Bruno is set to the Hunter role he already has, so assassin stays. Moving Alice to
            // hunter drops miner.
            test.run("op Alice", "Alice /melrovel hunter Bruno");
            assertEquals("assassin", equipped(test, "Bruno"));
            test.run("Alice /melrovel hunter Alice");
            assertTrue(test.saw("Alice", "Your perk does not fit a Hunter and was removed."));
            assertEquals("", equipped(test, "Alice"));
        }
    }

    @Test
    void tickPerksGiveTheirEffectsOnlyWhileTheRoundRuns(@TempDir Path dir) throws Exception {
        try (TestHost test = lobby(dir, "Mia runner 0", "Tia runner 1", "Eva runner 3", "Ana runner 5",
                "Cam runner 7", "Gus runner 8", "Far runner", "Tom hunter 1", "Sam hunter 4")) {
            // Far stands out of the guardian angel's reach, with the tracker next to it
            test.run("move Far 100 64 100", "move Tom 100 64 110", "console /melrovel start", "tick 30");
            assertEquals("-1", levels(test, "Mia", HASTE));
            test.run("tick 130");
            // Mia's regeneration comes from Gus's guardian angel nearby, and she does not glow.
            assertEquals("0 0 -1", levels(test, "Mia", HASTE, REGENERATION, GLOWING));
            // The tank gives health boost amplifier 1, with no resistance while health is full.
            assertEquals("1 -1", levels(test, "Tia", HEALTH_BOOST, RESISTANCE));
            assertEquals("0", levels(test, "Eva", SPEED));
            assertEquals("0 0", levels(test, "Ana", WATER_BREATHING, NIGHT_VISION));
            assertEquals("0", levels(test, "Cam", INVISIBILITY));
            assertEquals("0", levels(test, "Gus", REGENERATION));
            // Far, about 100 blocks out, is beyond the guardian angel's reach, but glows because
            // tracker Tom stands 10 blocks away.
            assertEquals("-1 0", levels(test, "Far", REGENERATION, GLOWING));
            assertEquals("0 1", levels(test, "Sam", SPEED, JUMP_BOOST));
            // low health brings the tank's resistance; moving ends the chameleon's invisibility
            test.run("hit zombie Tia 14", "move Cam 5 64 5", "tick 20");
            // 20 - 14 = 6 health brings the tank's resistance.
            assertEquals("0", levels(test, "Tia", RESISTANCE));
            assertEquals("-1", levels(test, "Cam", INVISIBILITY));
        }
    }

    @Test
    void hunterPerksChangeTheirHitsAndKills(@TempDir Path dir) throws Exception {
        try (TestHost test = lobby(dir, "Run runner", "Vee hunter", "Ash hunter 0", "Ben hunter 2",
                "Vic hunter 3", "Art hunter 5", "Ral hunter 6", "Exe hunter 7", "Hex hunter 8")) {
            // A chance of 1.0 makes the hex fire on every hit.
            test.plugin().configs().perks().set("perks.hex.values.hex-chance", 1.0);
            // Vee faces +z: a hit from the front counts plainly, one from behind 1.5 times
            test.run("console /melrovel start", "tick 60", "move Ash 0.5 64 2.5", "hit Ash Vee 4");
            // A 4 from the front takes 20 to 16. From behind it counts 6, so 16 goes to 10.
            assertEquals(16, health(test, "Vee"));
            test.run("move Ash 0.5 64 -1.5", "hit Ash Vee 4");
            assertEquals(10, health(test, "Vee"));
            test.run("respawn Vee", "hit Ben Vee 4", "hit zombie Ben 12", "hit Ben Vee 4");
            // After the respawn Ben's first 4 leaves 16. With Ben down to 8, his next 4 counts 5:
            // 16 - 5 = 11.
            assertEquals(11, health(test, "Vee"));
            test.run("respawn Vee", "hit zombie Vic 10", "hit Vic Vee 8");
            // Vic, at 10 after the zombie's hit, gains 2 by hitting Vee for 8.
            assertEquals(12, health(test, "Vic"));
            test.run("respawn Vee", "hit Art Vee 5 arrow");
            assertEquals(13, health(test, "Vee"));
            // The archer's 5 arrow leaves Vee at 13, so it dealt 7, and adds Slowness amplifier 1.
            assertEquals("1", levels(test, "Vee", SLOWNESS));
            // 20 - 10 stays above 6; 10 - 5 does not, so that hit counts 7.5
            test.run("respawn Vee", "hit Exe Vee 10", "hit Exe Vee 5");
            // 20 - 10 - 7.5 = 2.5.
            assertEquals(2.5, health(test, "Vee"));
            test.run("respawn Vee", "hit Hex Vee 1");
            assertEquals("0 0", levels(test, "Vee", BLINDNESS, NAUSEA));
            test.run("kill Vee Ash");
            // The assassin gets Speed amplifier 1 from the kill.
            assertEquals("1", levels(test, "Ash", SPEED));
            test.run("respawn Vee", "kill Vee Ben");
            // The berserker's kill gives it Strength 0 and Speed 0.
            assertEquals("0 0", levels(test, "Ben", STRENGTH, SPEED));
            test.run("respawn Vee", "kill Vee Ral");
            // Ral's kill with rally gives another hunter, Hex, Strength 0 and Speed 0.
            assertEquals("0 0", levels(test, "Hex", STRENGTH, SPEED));
        }
    }

    @Test
    void runnerPerksAnswerHitsAndStartTheRound(@TempDir Path dir) throws Exception {
        try (TestHost test = lobby(dir, "End runner 2", "Bea runner 4", "Alc runner 5", "Smi runner 6",
                "Phe runner 9", "Hun hunter")) {
            // Chances of 1.0 make the enderman teleport and the alchemist's poison fire every
            // time.
            test.plugin().configs().perks().set("perks.enderman.values.teleport-chance", 1.0);
            test.plugin().configs().perks().set("perks.alchemist.values.poison-chance", 1.0);
            test.run("console /melrovel start", "tick 30");
            // The blacksmith holds 8 iron ingots in all, summed across stacks.
            assertEquals(8, Arrays.stream(test.player("Smi").getInventory().getContents())
                    .filter(item -> item != null && item.getType() == Material.IRON_INGOT)
                    .mapToInt(item -> item.getAmount()).sum());
            // the stone under End makes even a zero offset land elsewhere
            test.run("tick 30", "place End STONE", "hit zombie End 1");
            Location at = test.player("End").getLocation();
            // Coordinates are compared as text against End's spot before the hit.
            assertNotEquals("0.5 64.0 0.5", at.getX() + " " + at.getY() + " " + at.getZ());
            test.run("hit zombie Bea 4");
            // The beastmaster takes a zombie's 4 as 2: 20 goes to 18.
            assertEquals(18, health(test, "Bea"));
            // a hunter's arrow is a player's hit, not a creature's
            test.run("hit Hun Bea 4 arrow");
            // Bea takes the hunter's arrow in full: 18 - 4 = 14.
            assertEquals(14, health(test, "Bea"));
            // 14 only kills the zombie's 20 health with the beastmaster's 1.5
            test.run("hit Bea zombie 14");
            assertTrue(test.saw("Bea", "+2 points (hunting)"));
            test.run("hit Hun Alc 1");
            // The hunter who hit the alchemist gets Poison amplifier 0.
            assertEquals("0", levels(test, "Hun", POISON));
            test.run("hit zombie Phe 25");
            assertEquals(12, health(test, "Phe"));
            // Phoenix turns a 25-damage hit into 12 health with Resistance amplifier 1, so no one
            // wins.
            assertEquals("1", levels(test, "Phe", RESISTANCE));
            assertFalse(test.saw("Phe", "Winner"));
            // only once a round
            test.run("hit zombie Phe 25");
            // The second lethal hit is not absorbed, and the round ends with Hunter as the winner.
            assertTrue(test.saw("Phe", "Winner: Hunter"));
        }
    }

    /** Evolved mode, no unlock requirements, a short start; players as "NAME ROLE [MENU_SLOT]". */
    private static TestHost lobby(Path dir, String... players) throws IOException {
        // The config lines set evolved mode, 1 s countdown and head start, and turn unlocks off,
        // so every perk can be equipped.
        TestHost test = TestHost.start(dir, "game:", "  mode: evolved", "  countdown-seconds: 1",
                "  headstart-seconds: 1", "unlocks:", "  enabled: false");
        for (String player : players) {
            // words[0] is the name and words[1] the role command. An optional words[2] is the menu
            // slot to click.
            String[] words = player.split(" ");
            test.run("join " + words[0], words[0] + " /" + words[1]);
            if (words.length > 2) {
                test.run(words[0] + " /perks", "click " + words[0] + " " + words[2]);
            }
        }
        return test;
    }

    /** The line `show` prints for a slot of the open menu, or "" when empty. */
    private static String slot(TestHost test, String name, int slot) {
        test.run("show " + name);
        String prefix = "[" + name + "] open " + slot + ": ";
        // The output keeps earlier dumps, so reduce keeps the last matching line, the one from
        // this show.
        return test.output.stream().filter(line -> line.startsWith(prefix)).reduce((a, b) -> b).orElse("");
    }

    private static String equipped(TestHost test, String name) {
        // The equipped perk's id, or "" when none is equipped.
        return test.perk(name).map(perk -> perk.id()).orElse("");
    }

    private static double health(TestHost test, String name) {
        return test.player(name).getHealth();
    }

    /** The amplifiers of the effects, -1 for one the player lacks. */
    private static String levels(TestHost test, String name, PotionEffectType... types) {
        // For each type in argument order, the amplifier of the matching active effect, or -1. The
        // values are joined with spaces, as in "0 0 -1".
        return Arrays.stream(types).map(type -> test.player(name).getActivePotionEffects().stream()
                .filter(effect -> effect.getType() == type).mapToInt(PotionEffect::getAmplifier)
                .findFirst().orElse(-1)).map(String::valueOf).collect(Collectors.joining(" "));
    }
}
