// Stand-in for the Paper server API: the ender dragon, whose death ends a round.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.World;

/** An ender dragon. */
public final class EnderDragon extends LivingEntity {

    /** Creates one in the world at the location. */
    public EnderDragon(World world, Location location) {
        super(UUID.randomUUID(), world, location);
    }
}
