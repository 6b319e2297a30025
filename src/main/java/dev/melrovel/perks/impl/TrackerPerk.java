/*
 * Asks the team service for the runner nearest to the owner and, if that runner is within the glow
 * radius, makes them glow for the configured duration. Nothing happens when no runner is returned
 * or the nearest one is too far away.
 */
package dev.melrovel.perks.impl;

import dev.melrovel.MelrovelPlugin;
import dev.melrovel.perks.AbstractPerk;
import dev.melrovel.perks.PerkSettings;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Briefly highlights the nearest runner with a glowing outline within range.
 */
public final class TrackerPerk extends AbstractPerk {

    private final MelrovelPlugin plugin;

    public TrackerPerk(MelrovelPlugin plugin, PerkSettings settings) {
        super("tracker", settings);
        this.plugin = plugin;
    }

    @Override
    public void onTick(Player player) {
        plugin.teams().nearestRunner(player).ifPresent(runner -> {
            double radius = settings().value("glow-radius", 40.0);
            // Squared comparison: the default 40 blocks allows squared distances up to 1600.
            if (runner.getLocation().distanceSquared(player.getLocation()) > radius * radius) return;

            int duration = settings().intValue("glow-duration-ticks", 40);
            runner.addPotionEffect(new PotionEffect(
                    PotionEffectType.GLOWING, duration, 0, true, false));
        });
    }
}
