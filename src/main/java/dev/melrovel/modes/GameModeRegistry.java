package dev.melrovel.modes;

import dev.melrovel.MelrovelPlugin;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * Holds the known game modes and tracks which one is active. Modes are registered programmatically.
 */
public final class GameModeRegistry {

    private final MelrovelPlugin plugin;
    /**
     * LinkedHashMap keeps registration order, so all() lists modes in the order they were
     * registered.
     */
    private final Map<String, GameMode> modes = new LinkedHashMap<>();
    private String activeId;

    public GameModeRegistry(MelrovelPlugin plugin) {
        this.plugin = plugin;
    }

    /** Register a mode under its id; the first registered becomes the initial active mode. */
    public void register(GameMode mode) {
        // Ids are lowercased, so "Classic" and "classic" collide and lookups ignore case.
        String id = mode.id().toLowerCase(Locale.ROOT);
        if (modes.containsKey(id)) {
            throw new IllegalArgumentException("Game mode already registered: " + id);
        }
        modes.put(id, mode);
        // Only the first registration sets the active mode; later ones leave it unchanged.
        if (activeId == null) {
            activeId = id;
        }
    }

    public Optional<GameMode> byId(String id) {
        return Optional.ofNullable(modes.get(id.toLowerCase(Locale.ROOT)));
    }

    public Collection<GameMode> all() {
        return Collections.unmodifiableCollection(modes.values());
    }

    /** Select the active mode by id; returns false when unknown. */
    public boolean setActive(String id) {
        String key = id.toLowerCase(Locale.ROOT);
        if (!modes.containsKey(key)) {
            return false;
        }
        this.activeId = key;
        return true;
    }

    public Optional<GameMode> active() {
        // Empty only before any mode is registered.
        return activeId == null ? Optional.empty() : Optional.ofNullable(modes.get(activeId));
    }

    /** True when the active mode allows the perk/skill/class layer. */
    public boolean perksAndSkillsEnabled() {
        // With no modes registered, the perk layer counts as enabled.
        return active().map(mode -> mode.allowsPerksAndSkills(plugin)).orElse(true);
    }
}
