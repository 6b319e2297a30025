package dev.melrovel.perks.impl;

import dev.melrovel.perks.AbstractPerk;
import dev.melrovel.perks.PerkSettings;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Always gives speed; when falling — uses slow falling to reduce fall damage.
 */
public final class ExplorerPerk extends AbstractPerk {

    public ExplorerPerk(PerkSettings settings) {
        super("explorer", settings);
    }

    @Override
    public void onTick(Player player) {
        int level = settings().intValue("speed-level", 0);
        // A 60-tick effect renewed on each tick call, so it lasts while the perk is equipped.
        // speed-level 0 gives Speed I.
        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 60, level, true, false));

        // When the fall distance exceeds the threshold — enable slow falling to soften the fall.
        if (player.getFallDistance() > settings().value("slow-fall-threshold-fall", 4.0)) {
            player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, 40, 0, true, false));
        }
    }
}
