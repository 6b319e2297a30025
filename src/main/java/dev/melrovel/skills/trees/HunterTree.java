/*
 * Registers the tree with id "tracker_tree", whose nodes help a hunter find runners. Two nodes ask
 * the plugin's teams() for the caster's nearest runner as an Optional and do nothing more when it
 * is empty; the other two are plain self-buffs. Settings are read by key with the second argument
 * as the default.
 */
package dev.melrovel.skills.trees;

import dev.melrovel.skills.SkillNode;
import dev.melrovel.skills.SkillTree;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Skill tree for the hunter archetype.
 */
public final class HunterTree extends SkillTree {

    public HunterTree() {
        super("tracker_tree");

        addNode(SkillNode.passive("scent", "Faro", context -> {
            Player player = context.player();
            double radius = context.value("glow-radius", 30.0D);
            int duration = context.intValue("glow-duration-ticks", 40);
            context.plugin().teams().nearestRunner(player).ifPresent(runner -> {
                // Comparing squared distances avoids a square root; with the default radius 30 a
                // runner 25 blocks away gives 625 ≤ 900 and starts glowing, while one 31 blocks
                // away (961) does not.
                if (runner.getLocation().distanceSquared(player.getLocation()) <= radius * radius) {
                    // Glowing lasts glow-duration-ticks, default 40 (two seconds), with its
                    // particles hidden.
                    runner.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, duration, 0, true, false));
                }
            });
        }));

        addNode(SkillNode.passive("precision", "Precisão", context -> context.player().addPotionEffect(new PotionEffect(
                PotionEffectType.STRENGTH,
                60,
                context.intValue("strength-level", 0),
                true,
                false))));

        addNode(SkillNode.active("pursuit", "Perseguição", context -> {
            Player player = context.player();
            int duration = context.intValue("duration-ticks", 140);
            player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, duration,
                    context.intValue("speed-level", 1), true, true));
            // Jump Boost is fixed at amplifier 1 (Jump Boost II); only the Speed level is
            // configurable.
            player.addPotionEffect(new PotionEffect(PotionEffectType.JUMP_BOOST, duration,
                    1, true, true));
        }));

        addNode(SkillNode.ultimate("perfect_compass", "Bússola Perfeita", context -> {
            Player player = context.player();
            int duration = context.intValue("duration-ticks", 200);
            // Speed is applied even when no runner is found.
            player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, duration,
                    context.intValue("speed-level", 1), true, true));
            context.plugin().teams().nearestRunner(player).ifPresent(runner -> {
                // This call stores the runner's location at cast time, so the compass does not
                // follow them as they move.
                player.setCompassTarget(runner.getLocation());
                runner.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING,
                        context.intValue("glow-duration-ticks", 200), 0, true, false));
            });
        }));
    }
}
