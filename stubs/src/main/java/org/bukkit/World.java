// Stand-in for the Paper server API: a world with a sparse block map and its entities.
package org.bukkit;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

/**
 * A world. Blocks not set explicitly are generated flat: stone below y=64, air above.
 * Particles and sounds are accepted and dropped, since nothing renders them.
 */
public final class World {

    /** The lowest block height, as in the overworld. */
    private static final int MIN_HEIGHT = -64;
    /** The first air layer of the flat ground. */
    private static final int GROUND = 64;

    private final String name;
    private final Map<Position, Material> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    private record Position(int x, int y, int z) {
    }

    /** An empty world with the given name. */
    public World(String name) {
        this.name = name;
    }

    /** The world's name. */
    public String getName() {
        return name;
    }

    /** The material at the block coordinates. */
    public Material getType(int x, int y, int z) {
        return blocks.getOrDefault(new Position(x, y, z), y < GROUND ? Material.STONE : Material.AIR);
    }

    /** Sets the material at the block coordinates. */
    public void setType(int x, int y, int z, Material material) {
        blocks.put(new Position(x, y, z), material);
    }

    /** The block at the coordinates (a view on this world). */
    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    /** The y of the highest block that is not air in the column. */
    public int getHighestBlockYAt(int x, int z) {
        int top = GROUND - 1;
        for (Position position : blocks.keySet()) {
            if (position.x() == x && position.z() == z) {
                top = Math.max(top, position.y());
            }
        }
        for (int y = top; y > MIN_HEIGHT; y--) {
            if (getType(x, y, z) != Material.AIR) {
                return y;
            }
        }
        return MIN_HEIGHT;
    }

    /** Adds an entity to this world (entities do it themselves when created or teleported). */
    public <T extends Entity> T addEntity(T entity) {
        if (!entities.contains(entity)) {
            entities.add(entity);
        }
        return entity;
    }

    /** Living entities present here: not removed, in this world, and players only while online. */
    public List<LivingEntity> getLivingEntities() {
        entities.removeIf(entity -> !entity.isValid() || entity.getWorld() != this);
        List<LivingEntity> living = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof LivingEntity livingEntity && (!(entity instanceof Player player) || player.isOnline())) {
                living.add(livingEntity);
            }
        }
        return living;
    }

    /** Creates an entity of the class (through its {@code (World, Location)} constructor) here. */
    public <T extends Entity> T spawn(Location location, Class<T> type) {
        try {
            return type.getConstructor(World.class, Location.class).newInstance(this, location);
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException
                 | InvocationTargetException exception) {
            throw new IllegalArgumentException("Cannot spawn " + type.getSimpleName(), exception);
        }
    }

    /** Spawns particles with a speed; nothing renders them here. */
    public void spawnParticle(Particle particle, Location location, int count,
                              double offsetX, double offsetY, double offsetZ, double extra) {
    }

    /** Spawns particles; nothing renders them here. */
    public void spawnParticle(Particle particle, Location location, int count,
                              double offsetX, double offsetY, double offsetZ) {
    }

    /** Plays a sound at a location; nothing plays it here. */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }
}
