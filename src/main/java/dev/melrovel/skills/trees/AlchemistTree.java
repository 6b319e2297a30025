/*
 * Registers the "alchemist" tree's four nodes with the SkillTree base: two passives, one active
 * and one ultimate. Each node is a lambda over a context that supplies the player, the plugin and
 * numeric settings looked up by key, with the second argument of value or intValue as the
 * fallback. The passives and the active buff the caster, while the ultimate debuffs every other
 * living entity within a radius of them. Durations are in server ticks, 20 per second, and potion
 * amplifiers are zero-based, so level 0 means effect I.
 */
package dev.melrovel.skills.trees;

import dev.melrovel.skills.SkillNode;
import dev.melrovel.skills.SkillTree;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Skill tree representing the alchemist class, focused on status effects.
 */
public final class AlchemistTree extends SkillTree {

    public AlchemistTree() {
        super("alchemist");

        // Regeneration lasts 60 ticks (three seconds); ambient true with particles false keeps the
        // effect's particles hidden.
        addNode(SkillNode.passive("brew_mastery", "Maestria em Poções",
                context -> context.player().addPotionEffect(new PotionEffect(
                        PotionEffectType.REGENERATION,
                        60,
                        context.intValue("regen-level", 0),
                        true,
                        false))));

        // Water Breathing and Night Vision are fixed at amplifier 0 and take no settings; Night
        // Vision runs 300 ticks, five times as long as Water Breathing.
        addNode(SkillNode.passive("potency", "Potência", context -> {
            Player player = context.player();
            player.addPotionEffect(new PotionEffect(
                    PotionEffectType.WATER_BREATHING,
                    60,
                    0,
                    true,
                    false));
            player.addPotionEffect(new PotionEffect(
                    PotionEffectType.NIGHT_VISION,
                    300,
                    0,
                    true,
                    false));
        }));

        // Both buffs share one configurable duration, default 160 ticks (eight seconds), and show
        // their particles.
        addNode(SkillNode.active("splash_brew", "Poção Arremessável", context -> {
            Player player = context.player();
            int duration = context.intValue("duration-ticks", 160);
            player.addPotionEffect(new PotionEffect(
                    PotionEffectType.SPEED,
                    duration,
                    context.intValue("speed-level", 1),
                    true,
                    true));
            player.addPotionEffect(new PotionEffect(
                    PotionEffectType.JUMP_BOOST,
                    duration,
                    context.intValue("jump-level", 1),
                    true,
                    true));
            // The splash appears one block above the feet; getLocation returns a fresh copy, so
            // this add does not move the player.
            player.getWorld().spawnParticle(Particle.SPLASH,
                    player.getLocation().add(0.0D, 1.0D, 0.0D), 30, 0.6D, 0.6D, 0.6D, 0.1D);
        }));

        addNode(SkillNode.ultimate("alchemical_explosion", "Explosão Alquímica", context -> {
            Player player = context.player();
            Location center = player.getLocation();
            double radius = context.value("radius", 4.0D);
            int weakness = context.intValue("weakness-duration-ticks", 200);
            int poison = context.intValue("poison-duration-ticks", 140);
            // The search is centred on the caster, so the caster is among the results and is
            // skipped below.
            for (LivingEntity entity : center.getNearbyLivingEntities(radius)) {
                if (entity.equals(player)) {
                    continue;
                }
                entity.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, weakness, 0, true, true));
                entity.addPotionEffect(new PotionEffect(PotionEffectType.POISON, poison, 0, true, true));
                // Slowness reuses the weakness duration and has amplifier 1, i.e. Slowness II.
                entity.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, weakness, 1, true, true));
            }
            // add mutates center in place, which is harmless only because the loop has finished
            // reading it. The particle spread is half the radius, e.g. 2.0 for the default 4.0.
            player.getWorld().spawnParticle(Particle.WITCH,
                    center.add(0.0D, 1.0D, 0.0D), 80, radius / 2.0D, 1.0D, radius / 2.0D, 0.1D);
        }));
    }
}
