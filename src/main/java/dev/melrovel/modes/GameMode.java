package dev.melrovel.modes;

import dev.melrovel.MelrovelPlugin;
import dev.melrovel.modes.options.BooleanModeOption;
import dev.melrovel.modes.options.ModeOption;
import dev.melrovel.teams.TeamRole;

import java.util.List;
import java.util.Optional;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;

/**
 * A pluggable ruleset layered on top of the base melrovel loop. Modes contribute via optional
 * hooks; the default implementations are no-ops, so a mode only overrides what it changes.
 */
public interface GameMode {

    /** Stable identifier, also used as the mode's config section. */
    String id();

    /** Return a message to block the start (e.g. missing requirements), or empty to allow. */
    default Optional<Component> validateStart(MelrovelPlugin plugin, CommandSender viewer) {
        // Empty means the start goes ahead.
        return Optional.empty();
    }

    /** Called once when the match begins under this mode. */
    default void onStart(MelrovelPlugin plugin) {
    }

    /** Called while the match runs. {@code elapsedSeconds} counts from match start. */
    default void onTick(MelrovelPlugin plugin, long elapsedSeconds) {
    }

    /** Called when the match ends. */
    default void onEnd(MelrovelPlugin plugin, TeamRole winner) {
    }

    /**
     * Whether the perk/skill/class layer is active for this mode. Defaults to the mode's own
     * {@code perks-and-skills} config flag.
     */
    default boolean allowsPerksAndSkills(MelrovelPlugin plugin) {
        // Reads the section named by id(); a missing key counts as enabled. The key and default
        // must match the option exposed by configOptions.
        return plugin.modeConfig().getBoolean(id(), "perks-and-skills", true);
    }

    /**
     * Settings this mode exposes. Defaults to the mode's own {@code perks-and-skills} toggle.
     */
    default List<ModeOption> configOptions(MelrovelPlugin plugin) {
        // Same key and default of true as allowsPerksAndSkills, so the option shown matches the
        // behaviour when the setting is unset.
        return List.of(new BooleanModeOption(id(), "perks-and-skills", true));
    }
}
