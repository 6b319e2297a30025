/*
 * Registers the "warrior" tree of combat buffs: passive Resistance and Strength, an active battle
 * cry and an ultimate fury. Every node only applies potion effects to the caster, and the active
 * and ultimate also spawn particles; nothing is scheduled or undone later. Passive effects last 60
 * ticks with hidden particles, while the active and ultimate effects show theirs.
 */
package dev.melrovel.skills.trees;

import dev.melrovel.skills.SkillNode;
import dev.melrovel.skills.SkillTree;

import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Skill tree focused on frontline combat and resilience.
 */
public final class WarriorTree extends SkillTree {

    public WarriorTree() {
        super("warrior");

        addNode(SkillNode.passive("resistance", "Pele de Ferro", context -> {
            // Both passives read the same key, "level", with 0 (effect I) as the default.
            int level = context.intValue("level", 0);
            Player player = context.player();
            player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, 60, level, true, false));
        }));

        addNode(SkillNode.passive("strength", "Braço Forte", context -> {
            int level = context.intValue("level", 0);
            Player player = context.player();
            player.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, 60, level, true, false));
        }));

        addNode(SkillNode.active("battle_cry", "Grito de Batalha", context -> {
            Player player = context.player();
            // Speed defaults to level 1 (Speed II) and Strength to 0 (Strength I), both lasting
            // duration-ticks, default 160 (eight seconds).
            int duration = context.intValue("duration-ticks", 160);
            player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, duration,
                    context.intValue("speed-level", 1), true, true));
            player.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, duration,
                    context.intValue("strength-level", 0), true, true));
            player.getWorld().spawnParticle(Particle.CRIT,
                    player.getLocation().add(0.0D, 1.0D, 0.0D), 30, 0.6D, 0.6D, 0.6D, 0.1D);
        }));

        addNode(SkillNode.ultimate("fury", "Fúria", context -> {
            Player player = context.player();
            int duration = context.intValue("duration-ticks", 300);
            player.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, duration, 1, true, true));
            player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, duration, 1, true, true));
            player.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, duration, 0, true, true));
            player.getWorld().spawnParticle(Particle.FLAME,
                    player.getLocation().add(0.0D, 1.0D, 0.0D), 60, 0.8D, 1.0D, 0.8D, 0.05D);
        }));
    }
}
