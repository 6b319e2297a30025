/*
 * Each call to onTick gives the owner a short Regeneration effect and gives the same effect to
 * every other runner from the team service who is in the owner's world and within the configured
 * radius. The effect lasts 40 ticks, so it stays active only while onTick keeps being called.
 */
package dev.melrovel.perks.impl;

import dev.melrovel.MelrovelPlugin;
import dev.melrovel.perks.AbstractPerk;
import dev.melrovel.perks.PerkSettings;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class GuardianAngelPerk extends AbstractPerk {

    private final MelrovelPlugin plugin;

    public GuardianAngelPerk(MelrovelPlugin plugin, PerkSettings settings) {
        super("guardian_angel", settings);
        this.plugin = plugin;
    }

    @Override
    public void onTick(Player player) {
        int level = settings().intValue("regen-level", 0);
        player.addPotionEffect(new PotionEffect(
                PotionEffectType.REGENERATION, 40, level, true, false));

        // The radius is squared once so the loop can compare squared distances without a square
        // root; the default 8 blocks gives 64.
        double radiusSquared = Math.pow(settings().value("radius", 8.0), 2);
        for (Player runner : plugin.teams().getRunners()) {
            // Skips the owner, who already has the effect, and runners in other worlds, since
            // Bukkit throws when measuring distance between locations in different worlds.
            if (runner.equals(player) || !runner.getWorld().equals(player.getWorld())) continue;
            if (runner.getLocation().distanceSquared(player.getLocation()) <= radiusSquared) {
                runner.addPotionEffect(new PotionEffect(
                        PotionEffectType.REGENERATION, 40, level, true, false));
            }
        }
    }
}
