// Stand-in for the Paper server API: an entity with health and potion effects.
package org.bukkit.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;

/** A living entity: health (max 20), potion effects by type and the player who killed it. */
public abstract class LivingEntity extends Entity implements ProjectileSource {

    private static final double MAX_HEALTH = 20;

    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private double health = MAX_HEALTH;
    private Player killer;

    /** A living entity at full health. */
    protected LivingEntity(UUID uniqueId, World world, Location location) {
        super(uniqueId, world, location);
    }

    /** The current health. */
    public double getHealth() {
        return health;
    }

    /** Sets the health; like Bukkit it rejects values outside 0 to the maximum. */
    public void setHealth(double health) {
        if (health < 0 || health > MAX_HEALTH) {
            throw new IllegalArgumentException("Health must be between 0 and " + MAX_HEALTH + "(" + health + ")");
        }
        this.health = health;
    }

    /** The maximum health. */
    public double getMaxHealth() {
        return MAX_HEALTH;
    }

    /** Applies an effect, replacing any effect of the same type. */
    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    /** Whether an effect of the type is active. */
    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    /** Removes the effect of the type. */
    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    /** The active effects, in the order applied. */
    public Collection<PotionEffect> getActivePotionEffects() {
        return List.copyOf(effects.values());
    }

    /** The player who killed this entity last, or null. */
    public Player getKiller() {
        return killer;
    }

    /** Sets the killer (the host does it before a death). */
    public void setKiller(Player killer) {
        this.killer = killer;
    }
}
