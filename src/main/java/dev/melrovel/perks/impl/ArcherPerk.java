/*
 * Acts only when the owner's damage comes from a projectile. The damage is multiplied by a
 * configured factor, and a living target also gets slowness with the configured length and level.
 */
package dev.melrovel.perks.impl;

import dev.melrovel.perks.AbstractPerk;
import dev.melrovel.perks.PerkSettings;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** Увеличивает урон снарядов и накладывает замедление на цель. */
public final class ArcherPerk extends AbstractPerk {

    public ArcherPerk(PerkSettings settings) {
        super("archer", settings);
    }

    @Override
    public void onDealDamage(Player owner, EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Projectile)) {
            return;
        }
        // The default factor 1.4 turns 5 damage into 7.
        event.setDamage(event.getDamage() * settings().value("arrow-damage-multiplier", 1.4));
        if (event.getEntity() instanceof LivingEntity target) {
            // slow-level is the effect amplifier, so the default 1 gives the second level of
            // slowness.
            target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS,
                    settings().intValue("slow-duration-ticks", 80),
                    settings().intValue("slow-level", 1), true, true));
        }
    }
}
