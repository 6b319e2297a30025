/*
 * Re-equips a random perk on every online participant at a fixed interval during the match. onTick
 * decides whether the current second is a shuffle point, and shuffle picks from the perks that
 * match the player's role and that the player has unlocked. It forces the perk layer on regardless
 * of config and replaces the default option list with just the interval setting. It holds no state
 * and uses the plugin passed into each hook.
 */
package dev.melrovel.modes;

import dev.melrovel.MelrovelPlugin;
import dev.melrovel.modes.options.IntModeOption;
import dev.melrovel.modes.options.ModeOption;
import dev.melrovel.perks.Perk;
import dev.melrovel.teams.TeamRole;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Periodically force-equips a random unlocked perk for participants (role pool) during the match.
 */
public final class PerkRouletteMode implements GameMode {

    @Override
    public String id() {
        return "perk_roulette";
    }

    @Override
    public boolean allowsPerksAndSkills(MelrovelPlugin plugin) {
        // Always true, because the mode cannot work without the perk layer; the perks-and-skills
        // flag is not consulted.
        return true;
    }

    @Override
    public List<ModeOption> configOptions(MelrovelPlugin plugin) {
        // Replaces rather than extends the inherited options, so no perks-and-skills toggle is
        // offered here.
        return List.of(new IntModeOption(id(), "shuffle-interval-seconds", 300, 30, 30, 3600));
    }

    @Override
    public void onTick(MelrovelPlugin plugin, long elapsedSeconds) {
        int interval = plugin.modeConfig().getInt(id(), "shuffle-interval-seconds", 300);
        // The interval check avoids a modulo by zero, and skipping second 0 avoids a shuffle at
        // match start. With 300, shuffles happen at 300, 600, 900 and so on, and only on those
        // exact seconds.
        if (interval <= 0 || elapsedSeconds == 0 || (elapsedSeconds % interval) != 0) {
            return;
        }
        for (Player player : Bukkit.getOnlinePlayers()) {
            TeamRole role = plugin.teams().getRole(player.getUniqueId());
            if (!role.isParticipant()) {
                continue;
            }
            shuffle(plugin, player, role);
        }
        // Broadcast once per shuffle point, even if no player had an eligible perk.
        plugin.messages().broadcast("perk-roulette-shuffled");
    }

    private void shuffle(MelrovelPlugin plugin, Player player, TeamRole role) {
        List<Perk> earned = plugin.perks().registry().all().stream()
                .filter(perk -> perk.settings().role().equals(role))
                .filter(perk -> plugin.unlocks().has(player, perk))
                .toList();
        // A player with no unlocked perk for their role keeps their current loadout.
        if (earned.isEmpty()) {
            return;
        }
        // Each eligible perk has an equal chance of being picked.
        Perk chosen = earned.get(ThreadLocalRandom.current().nextInt(earned.size()));
        plugin.perks().forceEquip(player, chosen);
    }
}
