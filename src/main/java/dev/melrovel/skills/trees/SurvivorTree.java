/*
 * Registers the "survivor" tree of healing and protection: passive Regeneration, a hunger top-up,
 * a short protective active and an ultimate that refills health and stacks defensive buffs.
 * Settings are read by key with the second argument as the default, and amplifiers are zero-based.
 */
package dev.melrovel.skills.trees;

import dev.melrovel.skills.SkillNode;
import dev.melrovel.skills.SkillTree;

import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Skill tree meant to make players durable with forgiving mechanics.
 */
public final class SurvivorTree extends SkillTree {

    public SurvivorTree() {
        super("survivor");

        addNode(SkillNode.passive("regen", "Regeneração", context -> context.player().addPotionEffect(new PotionEffect(
                PotionEffectType.REGENERATION,
                60,
                context.intValue("level", 0),
                true,
                false))));

        addNode(SkillNode.passive("well_fed", "Bem Alimentado", context -> {
            Player player = context.player();
            // Food rises by one point up to 20; at 19 it becomes 20, and at 20 nothing changes.
            if (player.getFoodLevel() < 20) {
                player.setFoodLevel(Math.min(20, player.getFoodLevel() + 1));
            }
            // Saturation grows by 1.0 on each run but is held at 10.0; 9.5 becomes 10.0.
            player.setSaturation(Math.min(player.getSaturation() + 1.0F, 10.0F));
        }));

        addNode(SkillNode.active("fortify", "Fortificar", context -> {
            Player player = context.player();
            // Absorption defaults to amplifier 1 (Absorption II) and Resistance to 0, both lasting
            // duration-ticks, default 160 (eight seconds).
            int duration = context.intValue("duration-ticks", 160);
            player.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, duration,
                    context.intValue("absorption-level", 1), true, true));
            player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, duration,
                    context.intValue("resistance-level", 0), true, true));
            // This spawnParticle overload takes no speed argument; the hearts appear two blocks
            // above the feet.
            player.getWorld().spawnParticle(Particle.HEART, player.getLocation().add(0.0D, 2.0D, 0.0D), 6, 0.4D, 0.3D, 0.4D);
        }));

        addNode(SkillNode.ultimate("second_chance", "Segunda Chance", context -> {
            Player player = context.player();
            int duration = context.intValue("duration-ticks", 200);
            // Health is set to the player's maximum before the buffs, so the absorption hearts sit
            // on a full bar.
            player.setHealth(player.getMaxHealth());
            // Defaults give Absorption IV, Regeneration III and Resistance II for 200 ticks (ten
            // seconds).
            player.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, duration,
                    context.intValue("absorption-level", 3), true, true));
            player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, duration,
                    context.intValue("regen-level", 2), true, true));
            player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, duration,
                    context.intValue("resistance-level", 1), true, true));
            player.getWorld().spawnParticle(Particle.TOTEM_OF_UNDYING,
                    player.getLocation().add(0.0D, 1.0D, 0.0D), 60, 0.5D, 1.0D, 0.5D, 0.3D);
        }));
    }
}
