package dev.melrovel.modes;

import dev.melrovel.MelrovelPlugin;
import dev.melrovel.modes.options.ModeOption;

import java.util.List;

/**
 * Evolved: the base rules with perks and skills always on.
 */
public final class EvolvedMode implements GameMode {
    @Override
    public String id() {
        return "evolved";
    }

    @Override
    public boolean allowsPerksAndSkills(MelrovelPlugin plugin) {
        // Overrides the config-driven default, so perks and skills stay on whatever the
        // perks-and-skills setting says.
        return true;
    }

    @Override
    public List<ModeOption> configOptions(MelrovelPlugin plugin) {
        // Empty, so no perks-and-skills toggle is offered for a setting this mode ignores.
        return List.of();
    }
}
