// Stand-in for the Paper server API: the potion effect types the plug-in applies.
package org.bukkit.potion;

/** A kind of potion effect. */
public enum PotionEffectType {
    ABSORPTION, BLINDNESS, DARKNESS, FIRE_RESISTANCE, GLOWING, HASTE, HEALTH_BOOST, INVISIBILITY, JUMP_BOOST,
    LEVITATION, NAUSEA, NIGHT_VISION, POISON, REGENERATION, RESISTANCE, SLOWNESS, SLOW_FALLING, SPEED,
    STRENGTH, WATER_BREATHING, WEAKNESS;

    /** The type's name, e.g. {@code SPEED}. */
    public String getName() {
        return name();
    }
}
