/*
 * When the owner takes damage from an entity and is off cooldown, a configured chance decides
 * whether they teleport to a random open spot nearby. Up to ten random columns within the square
 * radius are tried, and the first passable one wins. Only a successful teleport starts the
 * cooldown under perk:enderman, so if all attempts fail nothing happens.
 */
package dev.melrovel.perks.impl;

import dev.melrovel.MelrovelPlugin;
import dev.melrovel.perks.AbstractPerk;
import dev.melrovel.perks.PerkSettings;

import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

/** With some probability, teleports away when hurt (with cooldown). */
public final class EndermanPerk extends AbstractPerk {

    private final MelrovelPlugin plugin;

    public EndermanPerk(MelrovelPlugin plugin, PerkSettings settings) {
        super("enderman", settings);
        this.plugin = plugin;
    }

    @Override
    public void onReceiveDamage(Player owner, EntityDamageByEntityEvent event) {
        String cooldownKey = "perk:enderman";
        if (plugin.cooldowns().isOnCooldown(owner.getUniqueId(), cooldownKey)) {
            return;
        }
        double chance = settings().value("teleport-chance", 0.35);
        if (ThreadLocalRandom.current().nextDouble() > chance) {
            return;
        }

        int radius = settings().intValue("teleport-radius", 12);
        World world = owner.getWorld();
        // Try a few times to find a passable block to teleport to.
        for (int attempt = 0; attempt < 10; attempt++) {
            // The nextInt upper bound is exclusive, so radius + 1 makes the offsets run from
            // -radius to radius inclusive. Radius 12 gives 25 values per axis.
            int dx = ThreadLocalRandom.current().nextInt(-radius, radius + 1);
            int dz = ThreadLocalRandom.current().nextInt(-radius, radius + 1);
            int x = owner.getLocation().getBlockX() + dx;
            int z = owner.getLocation().getBlockZ() + dz;
            // The +1 puts the feet on top of the surface block, the 0.5 offsets centre the target
            // in the block, and the owner's yaw and pitch are kept.
            int y = world.getHighestBlockYAt(x, z) + 1;
            Location target = new Location(world, x + 0.5, y, z + 0.5,
                    owner.getLocation().getYaw(), owner.getLocation().getPitch());
            if (target.getBlock().isPassable()) {
                world.spawnParticle(Particle.PORTAL, owner.getLocation().add(0, 1, 0),
                        40, 0.4, 0.8, 0.4, 0.3);
                owner.teleport(target);
                world.playSound(target, Sound.ENTITY_ENDERMAN_TELEPORT, 1f, 1f);
                plugin.cooldowns().set(owner.getUniqueId(), cooldownKey,
                        settings().value("cooldown-seconds", 12.0));
                return;
            }
        }
    }
}
