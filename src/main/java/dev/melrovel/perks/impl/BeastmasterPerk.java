package dev.melrovel.perks.impl;

import dev.melrovel.listeners.CombatListener;
import dev.melrovel.perks.AbstractPerk;
import dev.melrovel.perks.PerkSettings;

import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

/** Deals more damage to mobs and takes less from them. */
public final class BeastmasterPerk extends AbstractPerk {

    public BeastmasterPerk(PerkSettings settings) {
        super("beastmaster", settings);
    }

    @Override
    public void onDealDamage(Player owner, EntityDamageByEntityEvent event) {
        // Only non-player targets count as mobs.
        if (event.getEntity() instanceof Player) return;
        event.setDamage(event.getDamage() * settings().value("mob-damage-multiplier", 1.5));
    }

    @Override
    public void onReceiveDamage(Player owner, EntityDamageByEntityEvent event) {
        // A player's hit, or a projectile a player shot, is not a mob's.
        if (CombatListener.resolveDamager(event) != null) return;
        event.setDamage(event.getDamage() * settings().value("mob-damage-taken-multiplier", 0.5));
    }
}
