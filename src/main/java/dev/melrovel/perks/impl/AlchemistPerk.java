/*
 * Each tick refreshes water breathing and night vision on the owner. When a player hits the owner,
 * that attacker may be poisoned. The roll happens only when the owner's cooldown under
 * perk:alchemist is not running, and only a successful poisoning starts that cooldown, so misses
 * leave it unset. Chance, poison length and cooldown come from the values section of the settings.
 */
package dev.melrovel.perks.impl;

import dev.melrovel.MelrovelPlugin;
import dev.melrovel.perks.AbstractPerk;
import dev.melrovel.perks.PerkSettings;

import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Держит дыхание под водой и ночное зрение; при ударе от игрока с шансом отравляет его (с кулдауном).
 */
public final class AlchemistPerk extends AbstractPerk {

    private final MelrovelPlugin plugin;

    public AlchemistPerk(MelrovelPlugin plugin, PerkSettings settings) {
        super("alchemist", settings);
        this.plugin = plugin;
    }

    @Override
    public void onTick(Player player) {
        // Both effects are ambient and hide their particles. Their short durations mean they fade
        // once ticks stop refreshing them.
        player.addPotionEffect(new PotionEffect(PotionEffectType.WATER_BREATHING, 60, 0, true, false));
        player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, 300, 0, true, false));
    }

    @Override
    public void onReceiveDamage(Player owner, EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Player attacker)) {
            return;
        }
        String cooldownKey = "perk:alchemist";
        if (plugin.cooldowns().isOnCooldown(owner.getUniqueId(), cooldownKey)) {
            return;
        }
        // Проверка шанса отравления.
        if (ThreadLocalRandom.current().nextDouble() > settings().value("poison-chance", 0.4)) {
            return;
        }
        int duration = settings().intValue("poison-duration-ticks", 100);
        attacker.addPotionEffect(new PotionEffect(PotionEffectType.POISON, duration, 0, true, true));
        attacker.getWorld().spawnParticle(Particle.ITEM_SLIME, attacker.getLocation().add(0, 1, 0),
                20, 0.4, 0.6, 0.4, 0.02);
        plugin.cooldowns().set(owner.getUniqueId(), cooldownKey,
                settings().value("cooldown-seconds", 10.0));
    }
}
