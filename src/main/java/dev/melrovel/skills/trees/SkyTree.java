/*
 * Registers the "sky" tree: passive Slow Falling, Speed and Jump Boost, an active that launches
 * the caster upward, and an ultimate that grants temporary flight. The flight node is the one with
 * follow-up work: it enables flying at once and schedules a Bukkit task that takes it away after
 * the same number of ticks its Speed buff lasts.
 */
package dev.melrovel.skills.trees;

import dev.melrovel.skills.SkillNode;
import dev.melrovel.skills.SkillTree;

import org.bukkit.Bukkit;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

/**
 * Skill tree focused on flight and aerial mobility.
 */
public final class SkyTree extends SkillTree {

    public SkyTree() {
        super("sky");

        // Slow Falling is fixed at amplifier 0 and takes no settings.
        addNode(SkillNode.passive("featherweight", "Peso Pena", context -> context.player().addPotionEffect(new PotionEffect(
                PotionEffectType.SLOW_FALLING,
                60,
                0,
                true,
                false))));

        addNode(SkillNode.passive("tailwind", "Vento a Favor", context -> {
            Player player = context.player();
            player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 60,
                    context.intValue("speed-level", 0), true, false));
            player.addPotionEffect(new PotionEffect(PotionEffectType.JUMP_BOOST, 60,
                    context.intValue("jump-level", 0), true, false));
        }));

        addNode(SkillNode.active("updraft", "Corrente Ascendente", context -> {
            Player player = context.player();
            double power = context.value("power", 1.4D);
            int levitationTicks = context.intValue("levitation-duration-ticks", 40);
            // The whole velocity is replaced, so any horizontal momentum is dropped; power is the
            // vertical speed, default 1.4.
            player.setVelocity(new Vector(0.0D, power, 0.0D));
            // Levitation keeps the player rising for levitation-duration-ticks, default 40 (two
            // seconds), after the initial push.
            player.addPotionEffect(new PotionEffect(PotionEffectType.LEVITATION, levitationTicks, 0, true, true));
            player.getWorld().spawnParticle(Particle.CLOUD, player.getLocation(), 30, 0.4D, 0.1D, 0.4D, 0.05D);
        }));

        addNode(SkillNode.ultimate("flight", "Voo", context -> {
            Player player = context.player();
            int durationTicks = context.intValue("duration-ticks", 240);
            // Bukkit's setFlying throws IllegalArgumentException when flight isn't allowed, so
            // allowFlight has to be set first.
            player.setAllowFlight(true);
            player.setFlying(true);
            player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, durationTicks,
                    context.intValue("speed-level", 1), true, true));
            player.getWorld().spawnParticle(Particle.CLOUD, player.getLocation(), 40, 0.5D, 0.3D, 0.5D, 0.05D);
            Bukkit.getScheduler().runTaskLater(context.plugin(), () -> {
                // The task runs even if the player has logged off, and this check skips changing
                // an offline player. Flying is switched off before flight permission is revoked,
                // the reverse of the enabling order.
                if (player.isOnline()) {
                    player.setFlying(false);
                    player.setAllowFlight(false);
                }
            }, durationTicks);
        }));
    }
}
