/*
 * When the owner damages another player, this rolls a chance and, on success, gives the victim
 * Blindness and Nausea for the same configured duration; damage to non-player entities is ignored.
 */
package dev.melrovel.perks.impl;

import dev.melrovel.perks.AbstractPerk;
import dev.melrovel.perks.PerkSettings;

import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class HexPerk extends AbstractPerk {

    public HexPerk(PerkSettings settings) {
        super("hex", settings);
    }

    @Override
    public void onDealDamage(Player owner, EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof Player victim)) return;
        // nextDouble is in [0, 1) and the hex applies when the roll is at most the chance, so the
        // default 0.25 fires on about one hit in four; a roll of 0.3 returns here.
        if (ThreadLocalRandom.current().nextDouble() > settings().value("hex-chance", 0.25)) return;

        // The default of 60 ticks is three seconds at 20 ticks per second.
        int duration = settings().intValue("hex-duration-ticks", 60);
        victim.addPotionEffect(new PotionEffect(
                PotionEffectType.BLINDNESS, duration, 0, true, true));
        victim.addPotionEffect(new PotionEffect(
                PotionEffectType.NAUSEA, duration, 0, true, true));
    }
}
