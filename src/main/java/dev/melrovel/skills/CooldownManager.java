/*
 * Stores, per player and action, the epoch-millis moment a cooldown ends, and compares it with the
 * clock to tell whether it is still running and how many seconds remain.
 */
package dev.melrovel.skills;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tracks cooldowns keyed by player and an action key (e.g. "skill:&lt;tree&gt;:&lt;node&gt;").
 * Values are epoch millis at which the cooldown expires.
 */
public final class CooldownManager {

    private final Map<String, Long> cooldowns = new ConcurrentHashMap<>();

    private String key(UUID playerId, String action) {
        return playerId + ":" + action;
    }

    public boolean isOnCooldown(UUID playerId, String action) {
        Long expiresAt = cooldowns.get(key(playerId, action));
        return expiresAt != null && expiresAt > System.currentTimeMillis();
    }

    public long remainingSeconds(UUID playerId, String action) {
        Long expiresAt = cooldowns.get(key(playerId, action));
        if (expiresAt == null) return 0;
        long remaining = expiresAt - System.currentTimeMillis();
        // Rounds up, so 1500 ms left reports 2 seconds and 1 ms reports 1; zero only once expired.
        return remaining <= 0 ? 0 : (remaining + 999) / 1000;
    }

    public void set(UUID playerId, String action, double seconds) {
        // Replaces any earlier expiry; 2.5 seconds becomes 2500 ms.
        cooldowns.put(key(playerId, action), System.currentTimeMillis() + (long) (seconds * 1000));
    }

    /** Clears every cooldown. */
    public void clear() {
        cooldowns.clear();
    }
}
