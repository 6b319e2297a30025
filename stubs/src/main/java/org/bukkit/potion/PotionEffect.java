// Stand-in for the Paper server API: one potion effect with its duration and level.
package org.bukkit.potion;

/**
 * An effect of a type for a duration in ticks at an amplifier (0 is level I).
 *
 * @param type the effect type
 * @param duration the duration in ticks
 * @param amplifier the zero-based level
 * @param ambient whether it looks like a beacon effect
 * @param particles whether it shows particles
 * @param icon whether it shows an icon
 */
public record PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient,
                           boolean particles, boolean icon) {

    /** An effect that shows its icon. */
    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles) {
        this(type, duration, amplifier, ambient, particles, true);
    }

    /** The effect type. */
    public PotionEffectType getType() {
        return type;
    }

    /** The duration in ticks. */
    public int getDuration() {
        return duration;
    }

    /** The zero-based level. */
    public int getAmplifier() {
        return amplifier;
    }
}
