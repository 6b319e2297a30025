/*
 * On each hit the owner deals, compares the target's facing with the direction from the owner to
 * the target and multiplies the damage when the hit lands from behind. On a kill the owner gets
 * speed for a configured number of ticks.
 */
package dev.melrovel.perks.impl;

import dev.melrovel.perks.AbstractPerk;
import dev.melrovel.perks.PerkSettings;

import org.bukkit.Particle;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

/** Усиливает удары в спину и даёт кратковременную скорость после убийства. */
public final class AssassinPerk extends AbstractPerk {

    public AssassinPerk(PerkSettings settings) {
        super("assassin", settings);
    }

    @Override
    public void onDealDamage(Player owner, EntityDamageByEntityEvent event) {
        Entity target = event.getEntity();
        // Умножает дамаг, если цель смотрит примерно в ту же сторону (удар в спину).
        Vector toTarget = target.getLocation().toVector().subtract(owner.getLocation().toVector());
        Vector targetFacing = target.getLocation().getDirection();
        // A zero-length vector (same position) is skipped before normalize. The dot product is 1
        // when the target faces straight away from the owner and -1 when it faces the owner, so
        // only values above 0.3 count as a backstab.
        if (toTarget.lengthSquared() <= 0 || targetFacing.dot(toTarget.normalize()) <= 0.3) {
            return;
        }
        double multiplier = settings().value("backstab-multiplier", 1.5);
        event.setDamage(event.getDamage() * multiplier);
        target.getWorld().spawnParticle(Particle.CRIT, target.getLocation().add(0, 1, 0),
                12, 0.3, 0.3, 0.3, 0.2);
    }

    @Override
    public void onKill(Player owner, Player victim) {
        int duration = settings().intValue("kill-speed-duration-ticks", 120);
        // Amplifier 1 gives the second level of speed.
        owner.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, duration, 1, true, true));
    }
}
