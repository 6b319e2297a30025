package dev.melrovel.modes;

import dev.melrovel.MelrovelPlugin;
import dev.melrovel.modes.options.ModeOption;

import java.util.List;

/** Classic Melrovel: no extra objective or team rules; victory follows the base rules. */
public final class ClassicMode implements GameMode {
    @Override
    public String id() {
        return "classic";
    }

    @Override
    public boolean allowsPerksAndSkills(MelrovelPlugin plugin) {
        // Overrides the config-driven default, so perks and skills stay off whatever the
        // perks-and-skills setting says.
        return false;
    }

    @Override
    public List<ModeOption> configOptions(MelrovelPlugin plugin) {
        // Empty, so no perks-and-skills toggle is offered for a setting this mode ignores.
        return List.of();
    }
}
