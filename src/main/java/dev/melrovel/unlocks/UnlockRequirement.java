package dev.melrovel.unlocks;

import dev.melrovel.database.models.PlayerStats;

/**
 * A single career statistic a player must have reached before something unlocks.
 *
 * <p>A requirement is a floor, not an equality.
 */
public record UnlockRequirement(StatType type, double required) {

    /**
     * @param career the player's career statistics
     */
    public boolean isMet(PlayerStats career) {
        // Inclusive: exactly 10 wins meets a requirement of 10.
        return type.of(career) >= required;
    }
}
