/*
 * Lets the owner survive one lethal hit per game: onReceiveDamage cancels the killing damage,
 * restores health and grants short Resistance and Speed, with flame particles and a sound. The
 * used set records who has already been revived, and onGameStart removes the owner's entry so the
 * revive is available again in each game.
 */
package dev.melrovel.perks.impl;

import dev.melrovel.perks.AbstractPerk;
import dev.melrovel.perks.PerkSettings;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class PhoenixPerk extends AbstractPerk {

    /**
     * Concurrent set of owner UUIDs whose revive is spent; add returning false marks a repeat.
     */
    private final Set<UUID> used = ConcurrentHashMap.newKeySet();

    public PhoenixPerk(PerkSettings settings) {
        super("phoenix", settings);
    }

    @Override
    public void onGameStart(Player player) {
        used.remove(player.getUniqueId());
    }

    @Override
    public void onReceiveDamage(Player owner, EntityDamageByEntityEvent event) {
        // Only a hit that would bring health to zero or below counts; at 6 health an 8-damage hit
        // leaves -2 and triggers the revive.
        if (owner.getHealth() - event.getFinalDamage() > 0) return;
        if (!used.add(owner.getUniqueId())) return; // resurrect only once per game

        event.setCancelled(true);

        // Capped at max health, so with a 10-health maximum the default 12 becomes 10.
        double reviveHealth = Math.min(settings().value("revive-health", 12.0), owner.getMaxHealth());
        owner.setHealth(reviveHealth);

        int duration = settings().intValue("revive-duration-ticks", 100);
        owner.addPotionEffect(new PotionEffect(
                PotionEffectType.RESISTANCE, duration, 1, true, true));
        owner.addPotionEffect(new PotionEffect(
                PotionEffectType.SPEED, duration, 1, true, true));

        owner.getWorld().spawnParticle(Particle.FLAME, owner.getLocation().add(0, 1, 0),
                60, 0.5, 0.8, 0.5, 0.05);
        owner.getWorld().playSound(owner.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 0.6f);
    }
}
