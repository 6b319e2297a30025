/*
 * Keeps the owner mining faster by reapplying Haste for 60 ticks on each onTick call, with the
 * level read from settings.
 */
package dev.melrovel.perks.impl;

import dev.melrovel.perks.AbstractPerk;
import dev.melrovel.perks.PerkSettings;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class MinerPerk extends AbstractPerk {

    public MinerPerk(PerkSettings settings) {
        super("miner", settings);
    }

    @Override
    public void onTick(Player player) {
        // Haste I = vanilla level 0; the setting is a 1-based level.
        int level = settings().intValue("haste-level", 1) - 1;
        // Math.max clamps a setting of 0 or below to Haste I; a setting of 3 becomes amplifier 2.
        player.addPotionEffect(new PotionEffect(
                PotionEffectType.HASTE, 60, Math.max(level, 0), true, false));
    }
}
