package dev.melrovel.perks.impl;

import dev.melrovel.perks.AbstractPerk;
import dev.melrovel.perks.PerkSettings;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class ScoutPerk extends AbstractPerk {

    public ScoutPerk(PerkSettings settings) {
        super("scout", settings);
    }

    @Override
    public void onTick(Player player) {
        player.addPotionEffect(new PotionEffect(
                PotionEffectType.SPEED, 60, settings().intValue("speed-level", 0), true, false));
        player.addPotionEffect(new PotionEffect(
                PotionEffectType.JUMP_BOOST, 60, settings().intValue("jump-level", 1), true, false));
    }
}
