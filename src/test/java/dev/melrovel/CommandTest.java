/*
 * Drives the plugin through the scripted commands of TestHost ("join", "op", "NAME /command",
 * "tab", "console") and checks the lines that players and the console receive. It covers the
 * /melrovel help list, tab completion, roles set by admins and chosen by players, the self-assign
 * switch, permission refusals and the only-players refusal for the console. Each test starts a
 * fresh host in a JUnit temp directory and closes it through try-with-resources. The lobby helper
 * joins Alice and Bruno with English clients and ops Alice. The tab and hasRole helpers read
 * results back from the host's output and from the plugin's team registry.
 */
package dev.melrovel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.melrovel.teams.TeamRole;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

final class CommandTest {

    /**
     * Expected lines carry the "chat: " prefix and the "Melrovel » " tag as received() records
     * them. LOCKED is the answer to any role change once a round has started.
     */
    private static final String NO_PERMISSION = "chat: Melrovel » You do not have permission to do that.";
    private static final String LOCKED = "chat: Melrovel » Roles cannot be changed during a round.";

    @Test
    void bareOrBadSubCommandShowsTheHelpList(@TempDir Path dir) throws Exception {
        try (TestHost test = TestHost.start(dir)) {
            test.run("join Alice en_US", "op Alice", "Alice /melrovel");
            // Copied because received() keeps growing with later commands, and the snapshot must
            // stay fixed for the comparisons in the loop.
            List<String> help = List.copyOf(test.player("Alice").received());
            // The 16 lines run from the header at index 0 to the /skills line at index 15.
            assertEquals(16, help.size());
            assertEquals("chat: Melrovel - commands", help.get(0));
            assertEquals("chat: /skills - skill menu", help.get(15));
            // Unknown sub-commands and missing or bad arguments answer with the same list.
            for (String bad : List.of("bogus", "runner", "addpoints", "addpoints many", "season set",
                    "season bogus", "reset", "tree", "tree nowhere")) {
                // The size before each bad command marks where its reply starts, so only that
                // reply is compared with the whole help list. The bad text doubles as the
                // assertion message.
                int before = test.player("Alice").received().size();
                test.run("Alice /melrovel " + bad);
                List<String> received = test.player("Alice").received();
                assertEquals(help, received.subList(before, received.size()), bad);
            }
        }
    }

    @Test
    void tabCompletesSubCommandsAndTheirSecondArgument(@TempDir Path dir) throws Exception {
        try (TestHost test = TestHost.start(dir)) {
            test.run("join Alice", "join Bruno");
            // With an empty argument after "/melrovel ", every sub-command is offered, in
            // registration order.
            assertEquals("start, stop, runner, hunter, spectator, perks, skills, stats, tree, points, addpoints, "
                    + "season, reset, mode", tab(test, "/melrovel "));
            // The prefix is matched regardless of case: "R" picks both runner and reset.
            assertEquals("runner, reset", tab(test, "/melrovel R"));
            // The second argument of a role command completes online player names, here "b" to
            // Bruno.
            assertEquals("Bruno", tab(test, "/melrovel hunter b"));
            assertEquals("Alice, Bruno", tab(test, "/melrovel spectator "));
            assertEquals("warrior, explorer, alchemist, engineer, survivor, tracker_tree, sky",
                    tab(test, "/melrovel tree "));
            assertEquals("next, set", tab(test, "/melrovel season "));
            // reset offers "all" ahead of the online player names.
            assertEquals("all, Alice, Bruno", tab(test, "/melrovel reset "));
            assertEquals("classic, evolved, time_limit, hardcore_hunters, item_ban, perk_roulette, glass_cannon",
                    tab(test, "/melrovel mode "));
            // Both start and season set give no suggestions, so tab() returns the empty remainder.
            assertEquals("", tab(test, "/melrovel start "));
            assertEquals("", tab(test, "/melrovel season set "));
        }
    }

    @Test
    void adminSetsRolesByNameOnlyInTheLobby(@TempDir Path dir) throws Exception {
        try (TestHost test = lobby(dir)) {
            test.run("Alice /melrovel runner Alice", "Alice /melrovel hunter Bruno");
            // Announced to everyone, not only to the admin.
            assertEquals("chat: Melrovel » Bruno is now a Hunter.", test.last("Bruno"));
            assertTrue(hasRole(test, "Bruno", TeamRole.HUNTER));
            test.run("Bruno /melrovel runner Bruno");
            assertEquals(NO_PERMISSION, test.last("Bruno"));
            test.run("Alice /melrovel spectator Nobody");
            assertEquals("chat: Melrovel » Only online players can use that.", test.last("Alice"));
            // Once start runs, the round is on, so the spectator change is refused and Bruno keeps
            // the Hunter role, as the next assertion shows.
            test.run("Alice /melrovel start", "Alice /melrovel spectator Bruno");
            assertEquals(LOCKED, test.last("Alice"));
            assertTrue(hasRole(test, "Bruno", TeamRole.HUNTER));
        }
    }

    @Test
    void playersPickTheirOwnRoleInTheLobby(@TempDir Path dir) throws Exception {
        try (TestHost test = lobby(dir)) {
            // A joining player starts as a Spectator, so the first /spectator answers "already".
            test.run("Bruno /spectator");
            assertEquals("chat: Melrovel » You are already a Spectator.", test.last("Bruno"));
            test.run("Bruno /runner");
            assertEquals("chat: Melrovel » You are now a Runner.", test.last("Bruno"));
            test.run("Bruno /runner");
            assertEquals("chat: Melrovel » You are already a Runner.", test.last("Bruno"));
            // With Bruno a runner and Alice a hunter, start puts the round on, and Bruno's later
            // /spectator is refused.
            test.run("Alice /hunter", "Alice /melrovel start", "Bruno /spectator");
            assertEquals(LOCKED, test.last("Bruno"));
            assertTrue(hasRole(test, "Bruno", TeamRole.RUNNER));
        }
    }

    @Test
    void selfAssignOffRefusesOwnRoles(@TempDir Path dir) throws Exception {
        // The extra strings are YAML lines for config.yml; these two turn roles.self-assign off.
        try (TestHost test = TestHost.start(dir, "roles:", "  self-assign: false")) {
            test.run("join Bruno en_US", "Bruno /runner");
            assertEquals("chat: Melrovel » Choosing your own role is disabled.", test.last("Bruno"));
            // Bruno keeps the Spectator role he joined with.
            assertTrue(hasRole(test, "Bruno", TeamRole.SPECTATOR));
        }
    }

    @Test
    void nonAdminsAreRefusedEveryAdminSubCommand(@TempDir Path dir) throws Exception {
        try (TestHost test = lobby(dir)) {
            test.run("Alice /melrovel runner Alice", "Alice /melrovel hunter Bruno");
            // Every admin sub-command, with and without arguments, must give the same refusal. The
            // command doubles as the assertion message.
            for (String command : List.of("start", "stop", "hunter Alice", "addpoints 5", "season next",
                    "season set 3", "reset all", "mode evolved")) {
                test.run("Bruno /melrovel " + command);
                assertEquals(NO_PERMISSION, test.last("Bruno"), command);
            }
            // Nothing was done on their behalf.
            test.run("Bruno /melrovel points", "Bruno /melrovel season");
            assertTrue(test.saw("Bruno", "You have 0 skill points."));
            assertTrue(test.last("Bruno").startsWith("chat: Melrovel » Season 1 "), test.last("Bruno"));
            assertTrue(test.last("Bruno").contains("mode classic"), test.last("Bruno"));
            assertTrue(hasRole(test, "Alice", TeamRole.RUNNER));
        }
    }

    @Test
    void consoleIsToldOnlyPlayersWhereAPlayerIsNeeded(@TempDir Path dir) throws Exception {
        // The console has no client locale, so it is answered in the default language, Portuguese
        // here. Evolved mode is set so that perks and skills do not stop these commands first.
        try (TestHost test = TestHost.start(dir, "game:", "  mode: evolved")) {
            for (String command : List.of("/melrovel perks", "/melrovel skills", "/melrovel stats",
                    "/melrovel tree warrior", "/melrovel points", "/melrovel addpoints 5", "/runner", "/hunter",
                    "/spectator", "/perks", "/skills")) {
                test.run("console " + command);
                // The console's reply is the last line of the shared output, prefixed with
                // "[console] ".
                assertEquals("[console] chat: Melrovel » Apenas jogadores online podem usar isso.",
                        test.output.get(test.output.size() - 1), command);
            }
        }
    }

    /** Alice (admin) and Bruno (player) in the lobby, English clients. */
    private static TestHost lobby(Path dir) throws IOException {
        return TestHost.start(dir).run("join Alice en_US", "join Bruno en_US", "op Alice");
    }

    private static boolean hasRole(TestHost test, String name, TeamRole role) {
        // Roles are keyed by the player's UUID, not the name.
        return test.plugin().teams().hasRole(test.player(name).getUniqueId(), role);
    }

    private static String tab(TestHost test, String command) {
        test.run("tab Alice " + command);
        // Cuts the "[Alice] tab: " prefix from the last output line and leaves the comma-separated
        // suggestions, or "" when there are none.
        return test.output.get(test.output.size() - 1).substring("[Alice] tab: ".length());
    }
}
