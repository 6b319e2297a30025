/*
 * While the owner's health is at or below the configured threshold, each hit they deal is
 * multiplied. A kill gives both strength and speed for the same configured duration.
 */
package dev.melrovel.perks.impl;

import dev.melrovel.perks.AbstractPerk;
import dev.melrovel.perks.PerkSettings;

import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Увеличивает урон, если здоровье не выше порога; после убийства даёт силу и скорость.
 */
public final class BerserkerPerk extends AbstractPerk {

    public BerserkerPerk(PerkSettings settings) {
        super("berserker", settings);
    }

    @Override
    public void onDealDamage(Player owner, EntityDamageByEntityEvent event) {
        double threshold = settings().value("low-health-threshold", 10.0);
        // Health is counted in half-hearts. With the default 10.0, an owner at exactly 10 still
        // gets the boost, while an owner at 10.5 does not.
        if (owner.getHealth() > threshold) {
            return;
        }
        double multiplier = settings().value("low-health-damage-multiplier", 1.25);
        event.setDamage(event.getDamage() * multiplier);
        owner.getWorld().spawnParticle(Particle.CRIT, event.getEntity().getLocation().add(0, 1, 0),
                8, 0.3, 0.3, 0.3, 0.1);
    }

    @Override
    public void onKill(Player owner, Player victim) {
        int duration = settings().intValue("kill-strength-duration-ticks", 200);
        // Amplifier 0 gives both effects at level one.
        owner.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, duration, 0, true, true));
        owner.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, duration, 0, true, true));
    }
}
