/*
 * Registers the "explorer" tree, built around movement: passive Speed and Jump Boost, a dash that
 * sets the caster's velocity, and an ultimate stacking three high-level buffs. Settings are read
 * by key with the second argument as the default.
 */
package dev.melrovel.skills.trees;

import dev.melrovel.skills.SkillNode;
import dev.melrovel.skills.SkillTree;

import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

/**
 * Skill tree for mobility focused players.
 */
public final class ExplorerTree extends SkillTree {

    public ExplorerTree() {
        super("explorer");

        addNode(SkillNode.passive("speed", "Passos Leves", context -> {
            int level = context.intValue("level", 0);
            Player player = context.player();
            player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 60, level, true, false));
        }));

        addNode(SkillNode.passive("jump", "Pernas de Coelho", context -> {
            int level = context.intValue("level", 1);
            Player player = context.player();
            player.addPotionEffect(new PotionEffect(PotionEffectType.JUMP_BOOST, 60, level, true, false));
        }));

        addNode(SkillNode.active("dash", "Investida", context -> {
            Player player = context.player();
            double power = context.value("power", 1.8D);
            // The look direction is scaled to power and then its Y is overwritten with 0.4, so
            // every dash gets the same lift. Looking level with the default 1.8 gives about 1.8
            // forward; looking straight up leaves no horizontal part and just a 0.4 hop.
            Vector direction = player.getLocation().getDirection().normalize().multiply(power).setY(0.4D);
            player.setVelocity(direction);
            player.getWorld().spawnParticle(Particle.CLOUD,
                    player.getLocation(), 20, 0.3D, 0.2D, 0.3D, 0.05D);
        }));

        addNode(SkillNode.ultimate("unstoppable", "Imparável", context -> {
            Player player = context.player();
            int duration = context.intValue("duration-ticks", 400);
            // Amplifiers are fixed at Speed III, Jump Boost III and Haste II; only duration-ticks
            // is configurable, default 400 (20 seconds).
            player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, duration, 2, true, true));
            player.addPotionEffect(new PotionEffect(PotionEffectType.JUMP_BOOST, duration, 2, true, true));
            player.addPotionEffect(new PotionEffect(PotionEffectType.HASTE, duration, 1, true, true));
            player.getWorld().spawnParticle(Particle.PORTAL,
                    player.getLocation().add(0.0D, 1.0D, 0.0D), 80, 0.8D, 1.0D, 0.8D, 0.2D);
        }));
    }
}
