// Stand-in for the Paper server API: an iron golem, spawned by a skill.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.World;

/** An iron golem. */
public final class IronGolem extends LivingEntity {

    private boolean playerCreated;

    /** Creates one in the world at the location. */
    public IronGolem(World world, Location location) {
        super(UUID.randomUUID(), world, location);
    }

    /** Whether a player built it (so it does not turn on players). */
    public boolean isPlayerCreated() {
        return playerCreated;
    }

    /** Marks it as built by a player. */
    public void setPlayerCreated(boolean playerCreated) {
        this.playerCreated = playerCreated;
    }
}
