package dev.melrovel.skills;

import dev.melrovel.MelrovelPlugin;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

/**
 * Context passed to a skill when it executes. Carries the plugin, the player
 * using the skill, and the configuration values for that skill node.
 */
public record SkillContext(MelrovelPlugin plugin, Player player, ConfigurationSection values) {

    /** Reads a double value with a fallback. */
    public double value(String key, double fallback) {
        // A null section, when the node is missing from skills.yml, makes every read return the
        // fallback.
        return values == null ? fallback : values.getDouble(key, fallback);
    }

    /** Reads an int value with a fallback. */
    public int intValue(String key, int fallback) {
        // Same fallback rule as value.
        return values == null ? fallback : values.getInt(key, fallback);
    }

}
