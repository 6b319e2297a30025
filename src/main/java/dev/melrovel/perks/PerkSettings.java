/*
 * Wraps one perk's config section and reads each setting with a default, so a missing key never
 * fails the read. Per-language texts live under translations.<language> and tuning numbers live
 * under values.
 */
package dev.melrovel.perks;

import dev.melrovel.teams.TeamRole;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;

/** Чтение настроек перка из секции конфига с умолчаниями. */
public final class PerkSettings {

    private final String id;
    private final ConfigurationSection section;

    public PerkSettings(String id, ConfigurationSection section) {
        this.id = id;
        this.section = section;
    }

    public String id() {
        return id;
    }

    public ConfigurationSection section() {
        return section;
    }

    /** Имя на языке language, иначе общее name, иначе id. */
    public String name(String language) {
        // The general name, or the id when that is also missing, is computed first and serves as
        // the fallback for the translated name.
        return section.getString("translations." + language + ".name",
                section.getString("name", id));
    }

    public String rarity() {
        return section.getString("rarity", "COMMON");
    }

    public TeamRole role() {
        // An unknown role id falls back to RUNNER, the same as a missing one.
        return TeamRole.byId(section.getString("role", "RUNNER")).orElse(TeamRole.RUNNER);
    }

    public Material icon() {
        // matchMaterial returns null for an unrecognized name, and that case becomes STONE.
        Material material = Material.matchMaterial(section.getString("icon", "STONE"));
        return material == null ? Material.STONE : material;
    }

    public List<String> lore(String language) {
        String path = "translations." + language + ".lore";
        // isList checks whether a translated lore exists for the language; otherwise the general
        // lore list is returned.
        return section.isList(path) ? section.getStringList(path) : section.getStringList("lore");
    }

    /** Значение поля из {@code values}. */
    public double value(String key, double fallback) {
        return section.getDouble("values." + key, fallback);
    }

    public int intValue(String key, int fallback) {
        return section.getInt("values." + key, fallback);
    }
}
