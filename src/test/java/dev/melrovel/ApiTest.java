/*
 * Checks that another plugin can extend and observe the game through MelrovelAPI, driving a
 * TestHost with scripted lines such as joins, commands, menu clicks and ticks. The first test
 * registers a role, a perk, a skill tree and a game mode, then shows that a player of that role
 * can equip the perk and pick the tree, and that the mode's own start check is consulted. The
 * second test registers a listener for the six custom events, cancels some of them, and asserts
 * the exact order in which the events arrive during one short round.
 */
package dev.melrovel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.melrovel.api.MelrovelAPI;
import dev.melrovel.events.PerkEquipEvent;
import dev.melrovel.events.RunnerDeathEvent;
import dev.melrovel.events.SkillUnlockEvent;
import dev.melrovel.events.SkillUseEvent;
import dev.melrovel.events.TreeLevelUpEvent;
import dev.melrovel.events.UltimateUseEvent;
import dev.melrovel.game.GameState;
import dev.melrovel.modes.GameMode;
import dev.melrovel.perks.AbstractPerk;
import dev.melrovel.perks.PerkSettings;
import dev.melrovel.skills.SkillTree;
import dev.melrovel.teams.TeamRole;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

final class ApiTest {

    @Test
    void pluginsRegisterRolesPerksTreesAndModes(@TempDir Path dir) throws Exception {
        try (TestHost test = start(dir)) {
            TeamRole medic = MelrovelAPI.registerRole(new TeamRole("medic", "Medic", true));
            YamlConfiguration bandage = new YamlConfiguration();
            bandage.set("role", "MEDIC");
            bandage.set("name", "Bandage");
            // No hooks are overridden, so only the id and settings matter; the settings' role
            // value makes this the only perk offered to a medic, which puts it in slot 0.
            MelrovelAPI.registerPerk(new AbstractPerk("bandage", new PerkSettings("bandage", bandage)) { });
            MelrovelAPI.registerTree(new SkillTree("medicine") { });
            MelrovelAPI.registerGameMode(new GameMode() {
                @Override
                public String id() {
                    return "siege";
                }

                @Override
                public Optional<Component> validateStart(MelrovelPlugin plugin, CommandSender viewer) {
                    // This check always fails. The built-in checks pass first (one runner, one
                    // online hunter), so this text becomes the reason start is refused.
                    return Optional.of(Component.text("The siege needs walls."));
                }
            });

            // A player of the new role sees and equips the new perk, the only one of that role.
            test.run("join Alice en_US", "join Bruno en_US", "op Alice");
            // The role is assigned through the API rather than a command, because /melrovel has no
            // subcommand for the new role.
            MelrovelAPI.teams().setRole(test.player("Alice").getUniqueId(), medic);
            test.run("Alice /perks", "click Alice 0");
            assertEquals("chat: Melrovel » Perk equipped: Bandage", test.last("Alice"));
            test.run("Alice /melrovel tree medicine");
            assertEquals("chat: Melrovel » Tree chosen: medicine", test.last("Alice"));

            // The new mode can be chosen, and its own start check is asked.
            test.run("Alice /melrovel mode siege", "Alice /melrovel runner Alice", "Alice /melrovel hunter Bruno",
                    "Alice /melrovel start");
            // Choosing the mode succeeds even though starting under it does not.
            assertEquals("siege", MelrovelAPI.gameModes().active().orElseThrow().id());
            assertEquals("chat: Melrovel » The siege needs walls.", test.last("Alice"));
            // startBlocker returned a reason, so start() never ran and the state never left LOBBY.
            assertTrue(MelrovelAPI.stateMachine().is(GameState.LOBBY));
        }
    }

    @Test
    void listenersOfOtherPluginsSeeAndCancelTheCustomEvents(@TempDir Path dir) throws Exception {
        try (TestHost test = start(dir)) {
            List<String> seen = new ArrayList<>();
            // Registered under the test plugin, just as a third-party plugin would register its
            // own listener.
            Bukkit.getPluginManager().registerEvents(new Listener() {
                @EventHandler
                public void equip(PerkEquipEvent event) {
                    seen.add("equip " + event.getPlayer().getName() + " " + event.getPerk().id());
                    // Cancelling keeps the player's current perk, and Alice has none, so the perk
                    // check below finds nothing equipped.
                    event.setCancelled(true);
                }

                @EventHandler
                public void unlock(SkillUnlockEvent event) {
                    seen.add("unlock " + event.getPlayer().getName() + " " + event.getTreeId() + " "
                            + event.getNodeId());
                }

                @EventHandler
                public void level(TreeLevelUpEvent event) {
                    seen.add("level " + event.getTreeId() + " " + event.getLevel());
                }

                @EventHandler
                public void use(SkillUseEvent event) {
                    seen.add("use " + event.getNodeId() + " " + event.isUltimate());
                    // Only the active skill is held back; the ultimate goes ahead.
                    event.setCancelled(!event.isUltimate());
                }

                @EventHandler
                public void ultimate(UltimateUseEvent event) {
                    seen.add("ultimate " + event.getPlayer().getName() + " " + event.getTreeId() + " "
                            + event.getNodeId());
                }

                @EventHandler
                public void death(RunnerDeathEvent event) {
                    // getKiller may be null for a death with no other player involved; here Bruno
                    // lands the kill, so it is set.
                    seen.add("death " + event.getVictim().getName() + " by " + event.getKiller().getName());
                }
            }, test.plugin());

            test.run("join Alice en_US", "join Bruno en_US", "op Alice", "Alice /melrovel runner Alice",
                    "Alice /melrovel hunter Bruno", "Alice /perks", "click Alice 0");
            assertTrue(test.perk("Alice").isEmpty());
            assertFalse(test.saw("Alice", "Perk equipped"));

            // Warrior: resistance, then battle_cry (active) and fury (ultimate), each needing the one before.
            test.run("Alice /melrovel tree warrior", "Alice /melrovel addpoints 100", "Alice /skills",
                    "click Alice 10", "click Alice 12", "click Alice 13", "Alice /melrovel start", "tick 60",
                    "sneak Alice on", "rightclick Alice", "swap Alice", "kill Alice Bruno");
            // Each unlock is followed by a level event carrying the count of nodes unlocked so
            // far, giving levels 1, 2 and 3. The cancelled miner equip comes first, because it
            // happens before the round starts.
            assertEquals(List.of("equip Alice miner",
                    "unlock Alice warrior resistance", "level warrior 1",
                    "unlock Alice warrior battle_cry", "level warrior 2",
                    "unlock Alice warrior fury", "level warrior 3",
                    "use battle_cry false", "use fury true", "ultimate Alice warrior fury",
                    "death Alice by Bruno"), seen);
            assertFalse(test.saw("Alice", "» You used"));
            assertTrue(test.saw("Alice", "ULTIMATE! You used Fury!"));
        }
    }

    /** Evolved mode (perks and skills on), every unlock open, a round that runs within 60 ticks. */
    private static TestHost start(Path dir) throws IOException {
        // With a 1-second countdown, the countdown shows 1 at tick 0 and the head start begins at
        // tick 20. A 1-second head start then releases the hunters at about tick 40, well inside
        // the "tick 60" step.
        return TestHost.start(dir, "game:", "  mode: evolved", "  countdown-seconds: 1", "  headstart-seconds: 1",
                "unlocks:", "  enabled: false");
    }
}
