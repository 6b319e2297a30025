// Stand-in for the Paper server API: a zombie, the mob the host uses as an attacker, victim or kill.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.World;

/** A zombie. */
public final class Zombie extends LivingEntity {

    /** Creates one in the world at the location. */
    public Zombie(World world, Location location) {
        super(UUID.randomUUID(), world, location);
    }
}
