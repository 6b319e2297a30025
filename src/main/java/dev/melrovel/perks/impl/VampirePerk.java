/*
 * Heals the owner by a share of the final damage they deal to another player, capped at their max
 * health, and shows heart particles above them.
 */
package dev.melrovel.perks.impl;

import dev.melrovel.perks.AbstractPerk;
import dev.melrovel.perks.PerkSettings;

import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public final class VampirePerk extends AbstractPerk {

    public VampirePerk(PerkSettings settings) {
        super("vampire", settings);
    }

    @Override
    public void onDealDamage(Player owner, EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof Player)) return;

        double percent = settings().value("lifesteal-percent", 0.25);
        double healed = event.getFinalDamage() * percent;
        double max = owner.getMaxHealth();
        // With the default 0.25, an 8-damage hit heals 2; an owner at 19 of 20 health stops at 20.
        owner.setHealth(Math.min(owner.getHealth() + healed, max));

        owner.getWorld().spawnParticle(Particle.HEART, owner.getLocation().add(0, 2, 0), 3, 0.3, 0.2, 0.3);
    }
}
