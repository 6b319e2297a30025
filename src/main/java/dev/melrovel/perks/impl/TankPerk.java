/*
 * On each onTick call, refreshes Health Boost for 80 ticks and, while the owner's health is at or
 * below the configured threshold, also adds Resistance for 60 ticks.
 */
package dev.melrovel.perks.impl;

import dev.melrovel.perks.AbstractPerk;
import dev.melrovel.perks.PerkSettings;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class TankPerk extends AbstractPerk {

    public TankPerk(PerkSettings settings) {
        super("tank", settings);
    }

    @Override
    public void onTick(Player player) {
        int boostLevel = settings().intValue("health-boost-level", 1);
        player.addPotionEffect(new PotionEffect(
                PotionEffectType.HEALTH_BOOST, 80, boostLevel, true, false));

        double threshold = settings().value("resistance-threshold", 8.0);
        // With the default 8.0, a player at 8 health gets Resistance and one at 8.5 does not;
        // health counts half-hearts, so 8 is four hearts.
        if (player.getHealth() <= threshold) {
            int resistanceLevel = settings().intValue("resistance-level", 0);
            player.addPotionEffect(new PotionEffect(
                    PotionEffectType.RESISTANCE, 60, resistanceLevel, true, false));
        }
    }
}
