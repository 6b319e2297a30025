/*
 * Persists the chosen mode and per-mode option overrides in a YAML file in the plugin folder.
 * Option values are resolved by checking that file first, then the plugin config, then the
 * caller's fallback. changeActive is the way to switch modes: it requires the LOBBY state, lets
 * the mode registry validate the id, saves, resyncs seasons and broadcasts the change. Both
 * changeActive and setOption write the whole file immediately.
 */
package dev.melrovel.services;

import dev.melrovel.MelrovelPlugin;
import dev.melrovel.game.GameState;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Stores the active mode and per-mode option overrides in {@code modes.yml}.
 *
 * <p>{@code config.yml} holds the declared mode options; values saved here
 * take precedence over them.
 */
public final class ModeConfigService {

    private static final String FILE_NAME = "modes.yml";
    private static final String ACTIVE = "active";
    private static final String OPTIONS = "options";

    private final MelrovelPlugin plugin;
    private final File file;
    private final YamlConfiguration data;

    public ModeConfigService(MelrovelPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), FILE_NAME);
        // Bukkit returns an empty configuration when the file does not exist yet, so the first run
        // starts with no saved values.
        this.data = YamlConfiguration.loadConfiguration(file);
    }

    /** The saved active mode, or the configured default mode. */
    public String initialModeId() {
        // A saved mode wins; otherwise game.mode from the config is used, and classic if that is
        // unset too.
        return data.getString(ACTIVE, plugin.configs().config().getString("game.mode", "classic"));
    }

    /**
     * Changes and saves the active mode; only allowed while in the lobby.
     */
    public boolean changeActive(CommandSender initiator, String id) {
        if (!plugin.stateMachine().is(GameState.LOBBY)) {
            plugin.messages().send(initiator, "mode-locked-in-game");
            return false;
        }
        // setActive rejects unknown ids, so an invalid id is never written to the file.
        if (!plugin.modes().setActive(id)) {
            plugin.messages().send(initiator, "mode-unknown", Map.of("mode", id));
            return false;
        }
        data.set(ACTIVE, id);
        save();
        // The stats scope follows the active mode at once, not only at the next round's start.
        plugin.seasons().sync();
        plugin.messages().broadcast("mode-changed", Map.of("mode", id));
        return true;
    }

    // ------------------------------------------------------------------
    // Overridable options
    // ------------------------------------------------------------------

    public int getInt(String modeId, String key, int fallback) {
        // Layered lookup: with modes.classic.timer set to 5 in the config and
        // options.classic.timer set to 7 here, getInt returns 7. With only the config value it
        // returns 5, and with neither it returns the fallback.
        int declared = plugin.configs().config().getInt(configPath(modeId, key), fallback);
        return data.getInt(optionPath(modeId, key), declared);
    }

    public boolean getBoolean(String modeId, String key, boolean fallback) {
        boolean declared = plugin.configs().config().getBoolean(configPath(modeId, key), fallback);
        return data.getBoolean(optionPath(modeId, key), declared);
    }

    public String getString(String modeId, String key, String fallback) {
        String declared = plugin.configs().config().getString(configPath(modeId, key), fallback);
        return data.getString(optionPath(modeId, key), declared);
    }

    public List<String> getStringList(String modeId, String key, List<String> fallback) {
        String path = optionPath(modeId, key);
        // getStringList gives an empty list for a missing path and takes no default, so each
        // layer's presence is checked explicitly.
        if (data.contains(path)) {
            return data.getStringList(path);
        }
        String declaredPath = configPath(modeId, key);
        return plugin.configs().config().isSet(declaredPath)
                ? plugin.configs().config().getStringList(declaredPath)
                : fallback;
    }

    public void setOption(String modeId, String key, Object value) {
        // Bukkit treats a null value as removal, which lets the option fall back to its declared
        // value.
        data.set(optionPath(modeId, key), value);
        save();
    }

    /**
     * For mode classic and key timer this gives modes.classic.timer, while optionPath gives
     * options.classic.timer.
     */
    private String configPath(String modeId, String key) {
        return "modes." + modeId + "." + key;
    }

    private String optionPath(String modeId, String key) {
        return OPTIONS + "." + modeId + "." + key;
    }

    private void save() {
        try {
            // A failed save is only logged; the in-memory value stays changed, so it differs from
            // the file until a later save succeeds.
            data.save(file);
        } catch (IOException exception) {
            plugin.getLogger().severe("Failed to save modes.yml: " + exception.getMessage());
        }
    }
}
