package dev.melrovel.perks.impl;

import dev.melrovel.MelrovelPlugin;
import dev.melrovel.perks.AbstractPerk;
import dev.melrovel.perks.PerkSettings;
import dev.melrovel.teams.TeamRole;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class RallyPerk extends AbstractPerk {

    private final MelrovelPlugin plugin;

    public RallyPerk(MelrovelPlugin plugin, PerkSettings settings) {
        super("rally", settings);
        this.plugin = plugin;
    }

    @Override
    public void onKill(Player owner, Player victim) {
        // Squared radius, 400 for the default 20 blocks, compared against squared distances.
        double radiusSquared = Math.pow(settings().value("radius", 20.0), 2);
        int duration = settings().intValue("duration-ticks", 100);

        for (Player hunter : plugin.teams().getOnlinePlayers(TeamRole.HUNTER)) {
            // The world check comes first because Bukkit throws when measuring distance across
            // worlds; the || short-circuits before that call.
            if (!hunter.getWorld().equals(owner.getWorld())
                    || hunter.getLocation().distanceSquared(owner.getLocation()) > radiusSquared) {
                continue;
            }
            hunter.addPotionEffect(new PotionEffect(
                    PotionEffectType.SPEED, duration, 0, true, true));
            hunter.addPotionEffect(new PotionEffect(
                    PotionEffectType.STRENGTH, duration, 0, true, true));
        }
    }
}
