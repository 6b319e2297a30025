package dev.melrovel.unlocks;

import dev.melrovel.MelrovelPlugin;
import dev.melrovel.database.models.PlayerStats;
import dev.melrovel.perks.Perk;
import dev.melrovel.skills.SkillTree;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

/**
 * Decides which perks and skill trees a player has earned.
 *
 * <p>Requirements are declared on the thing they lock, in {@code perks.yml} and {@code skills.yml}.
 * With unlocks disabled, or with the bypass permission, everything counts as unlocked.
 */
public final class UnlockService {

    private static final String BYPASS_PERMISSION = "melrovel.unlocks.bypass";

    private final MelrovelPlugin plugin;

    public UnlockService(MelrovelPlugin plugin) {
        this.plugin = plugin;
    }

    public boolean enabled() {
        // A missing key counts as true, so unlocks are enforced unless turned off.
        return plugin.configs().config().getBoolean("unlocks.enabled", true);
    }

    /** Read from the config on each call. */
    public List<UnlockRequirement> requirementsOf(Perk perk) {
        // A perk without an unlock section has no requirements and is unlocked for everyone.
        return parse(perk.settings().section()
                .getConfigurationSection("unlock"), "perks.yml -> " + perk.id());
    }

    public List<UnlockRequirement> requirementsOf(SkillTree tree) {
        return parse(plugin.configs().skills()
                .getConfigurationSection("trees." + tree.id() + ".unlock"), "skills.yml -> " + tree.id());
    }

    public boolean has(Player player, Perk perk) {
        return meets(player, requirementsOf(perk));
    }

    public boolean has(Player player, SkillTree tree) {
        return meets(player, requirementsOf(tree));
    }

    public boolean meets(Player player, List<UnlockRequirement> requirements) {
        // Checked before stats are read, so disabled unlocks or the bypass permission skip the
        // lookup.
        if (!enabled() || player.hasPermission(BYPASS_PERMISSION)) {
            return true;
        }
        PlayerStats career = career(player);
        // An empty requirement list is always met.
        return requirements.stream().allMatch(req -> req.isMet(career));
    }

    /** The player's career statistics, which unlocks are checked against. */
    public PlayerStats career(Player player) {
        return plugin.stats().career(player.getUniqueId());
    }

    /**
     * A "locked" header followed by every requirement, marked met or missing, with the current
     * and required values.
     */
    public List<Component> describe(Player viewer, List<UnlockRequirement> requirements) {
        PlayerStats career = career(viewer);
        List<Component> lines = new ArrayList<>();
        // The header is added even when there are no requirements.
        lines.add(plugin.messages().get(viewer, "unlock.locked"));

        for (UnlockRequirement req : requirements) {
            String key = req.isMet(career) ? "unlock.met" : "unlock.missing";

            lines.add(plugin.messages().get(viewer, key, Map.of(
                    "stat", plugin.messages().raw(viewer, req.type().labelKey()),
                    "current", whole(req.type().of(career)),
                    "required", whole(req.required()))));
        }
        return lines;
    }

    private static String whole(double value) {
        // Display only: a value of 2.5 shows as 2, while the comparison still uses 2.5.
        return String.valueOf((long) Math.floor(value));
    }

    /** Unknown keys are skipped with a warning. */
    private List<UnlockRequirement> parse(ConfigurationSection section, String origin) {
        if (section == null) {
            return List.of();
        }
        List<UnlockRequirement> out = new ArrayList<>();

        // Top-level keys only. Each key is a statistic and its value is the floor.
        for (String key : section.getKeys(false)) {
            StatType.byKey(key).ifPresentOrElse(
                    type -> out.add(new UnlockRequirement(type, section.getDouble(key))),
                    () -> plugin.getLogger().warning(
                            "Unknown unlock statistic '" + key + "' in " + origin + "; ignored."));
        }
        // Returned as an unmodifiable copy.
        return List.copyOf(out);
    }
}
