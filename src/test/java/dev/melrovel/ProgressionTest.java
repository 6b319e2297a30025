/*
 * Drives a scripted server host through player commands and checks the skill point balances and
 * messages that result. Each test starts a new host in its own temporary directory. The host's run
 * takes script lines in order, last returns a player's latest message, and points reads a balance.
 * The tests cover the admin addpoints command, what it refuses, and the points that round actions
 * pay once the round is running.
 */
package dev.melrovel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

final class ProgressionTest {

    @Test
    void adminAwardsPointsThatThePlayerSees(@TempDir Path dir) throws Exception {
        try (TestHost test = TestHost.start(dir)) {
            // With no target name, addpoints credits the sender, so Alice gets the 5.
            test.run("join Alice", "join Bruno", "op Alice", "Alice /melrovel addpoints 5");
            assertEquals("actionbar: +5 points (admin)", test.last("Alice"));
            test.run("Alice /melrovel addpoints 3 Bruno", "Bruno /melrovel points");
            assertEquals("chat: Melrovel » You have 3 skill points.", test.last("Bruno"));
        }
    }

    @Test
    void addpointsRefusesBadSendersNumbersAndTargets(@TempDir Path dir) throws Exception {
        try (TestHost test = TestHost.start(dir)) {
            test.run("join Alice", "join Bruno", "op Alice", "Bruno /melrovel addpoints 5");
            assertEquals("chat: Melrovel » You do not have permission to do that.", test.last("Bruno"));
            test.run("Alice /melrovel addpoints five");
            // A non-numeric amount gets no error message; the command answers with its help, whose
            // final line is the /skills entry.
            assertEquals("chat: /skills - skill menu", test.last("Alice"));
            test.run("Alice /melrovel addpoints 5 Nobody");
            assertEquals("chat: Melrovel » Only online players can use that.", test.last("Alice"));
            test.run("Alice /melrovel addpoints -4", "console /melrovel addpoints 5");
            // A negative amount, and a console sender with no target, both leave every balance
            // untouched, so the sum stays 0.
            assertEquals(0, test.points("Alice") + test.points("Bruno"));
        }
    }

    @Test
    void roundActionsPayParticipantsOnlyWhileRunning(@TempDir Path dir) throws Exception {
        try (TestHost test = TestHost.start(dir, "game:", "  mode: evolved", "  countdown-seconds: 1",
                "  headstart-seconds: 1")) {
            // Alice wears the miner perk (menu slot 0): one point more for each paid break
            test.run("join Alice", "join Bruno", "join Dan", "join Carla", "Alice /runner", "Bruno /hunter",
                    "Dan /hunter", "Alice /perks", "click Alice 0");
            String[] actions = {"break Alice DIAMOND_ORE", "mobkill Alice", "craft Alice IRON_PICKAXE",
                    "kill Dan Bruno", "respawn Dan", "break Carla DIAMOND_ORE", "mobkill Carla"};
            // The same actions run three times. The first run is in the lobby. The second is after
            // 30 ticks, when the 20-tick countdown has passed but the head start has not. Neither
            // of these pays.
            test.run(actions).run("console /melrovel start", "tick 30").run(actions);
            assertEquals(0, test.points("Alice") + test.points("Bruno") + test.points("Carla"));
            test.run("tick 30").run(actions);
            // Only round participants are paid: Carla is on no team and stays at 0, while runner
            // Alice and hunter Bruno earn.
            assertEquals("16 15 0", test.points("Alice") + " " + test.points("Bruno") + " " + test.points("Carla"));
            // five paid breaks a block type; a craft category pays once, whatever its tier
            test.run("break Alice DIAMOND_ORE", "break Alice DIAMOND_ORE", "break Alice DIAMOND_ORE",
                    "break Alice DIAMOND_ORE", "break Alice DIAMOND_ORE", "break Alice STONE",
                    "craft Alice DIAMOND_PICKAXE", "craft Alice LEATHER_BOOTS", "craft Alice IRON_SWORD",
                    "break Bruno DIAMOND_ORE");
            assertEquals(6 * 5 + 2 + 8 + 8, test.points("Alice"));
            // Bruno chose no perk and earns 5 for his one diamond ore break, taking him from 15 to
            // 20.
            assertEquals(15 + 5, test.points("Bruno"));
        }
    }
}
