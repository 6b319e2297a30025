/*
 * Registers the "engineer" tree: two passives, an active that lays temporary cobwebs and an
 * ultimate that spawns a temporary iron golem. Both timed nodes keep what they changed at cast
 * time and hand a delayed task to the plugin's scheduler, which undoes the change after the
 * configured number of ticks. The passives only apply short potion effects whose amplifiers come
 * from settings, passing 0 (effect I) as the default.
 */
package dev.melrovel.skills.trees;

import dev.melrovel.skills.SkillNode;
import dev.melrovel.skills.SkillTree;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.IronGolem;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Skill tree for builder/engineer archetypes.
 */
public final class EngineerTree extends SkillTree {

    public EngineerTree() {
        super("engineer");

        addNode(SkillNode.passive("efficiency", "Eficiência",
                context -> context.player().addPotionEffect(new PotionEffect(
                        PotionEffectType.HASTE,
                        60,
                        context.intValue("haste-level", 0),
                        true,
                        false))));

        addNode(SkillNode.passive("sturdy", "Reforçado",
                context -> context.player().addPotionEffect(new PotionEffect(
                        PotionEffectType.RESISTANCE,
                        60,
                        context.intValue("resistance-level", 0),
                        true,
                        false))));

        addNode(SkillNode.active("web_trap", "Armadilha de Teia", context -> {
            Player player = context.player();
            int duration = context.intValue("duration-ticks", 100);
            Location base = player.getLocation();
            // Original block data keyed by block location, so each of the nine cells gets its own
            // entry and the delayed task can put back exactly what was replaced.
            Map<Location, BlockData> previous = new HashMap<>();
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    // clone is required because add mutates the Location; without it the offsets
                    // would pile up across iterations. Example: feet at x 10.7 with dx -1 reads
                    // the block at x 9.
                    Block block = base.clone().add(dx, 0.0D, dz).getBlock();
                    // Only passable blocks are replaced, so solid terrain is never turned into
                    // cobweb and never needs restoring.
                    if (block.isPassable()) {
                        previous.put(block.getLocation(), block.getBlockData());
                        // The false argument skips physics updates, so neighbouring blocks don't
                        // react to the swap.
                        block.setType(Material.COBWEB, false);
                    }
                }
            }
            player.getWorld().spawnParticle(Particle.CLOUD,
                    base.add(0.0D, 1.0D, 0.0D), 20, 0.6D, 0.3D, 0.6D, 0.02D);
            context.plugin().getServer().getScheduler().runTaskLater(context.plugin(), () -> {
                previous.forEach((loc, data) -> {
                    Block target = loc.getBlock();
                    // A cell is restored only while it still holds cobweb; if the web was broken
                    // or replaced during the duration, that newer block is left alone.
                    if (target.getType() == Material.COBWEB) {
                        target.setBlockData(data, false);
                    }
                });
            }, duration);
        }));

        addNode(SkillNode.ultimate("auto_tower", "Torre Automática", context -> {
            Player player = context.player();
            // The golem lives for duration-ticks, default 200 (ten seconds).
            int duration = context.intValue("duration-ticks", 200);
            IronGolem golem = player.getWorld().spawn(player.getLocation(), IronGolem.class);
            golem.setPlayerCreated(true);
            player.getWorld().spawnParticle(Particle.CLOUD,
                    player.getLocation().add(0.0D, 1.0D, 0.0D), 30, 0.5D, 0.8D, 0.5D, 0.05D);
            context.plugin().getServer().getScheduler().runTaskLater(context.plugin(), () -> {
                // isValid is false once the golem has died or otherwise left the world, and then
                // the cleanup does nothing.
                if (golem.isValid()) {
                    golem.getWorld().spawnParticle(Particle.CLOUD,
                            golem.getLocation().add(0.0D, 1.0D, 0.0D), 20, 0.4D, 0.6D, 0.4D, 0.05D);
                    golem.remove();
                }
            }, duration);
        }));
    }
}
