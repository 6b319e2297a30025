/*
 * Sets each player's tab-list name from a layout in the language files, built from a role tag, the
 * player's name and the equipped perk if any. A timer refreshes all online players, and rendered
 * remembers the last text sent per player so unchanged names are not re-sent. stop cancels the
 * timer, forgets that memory and resets every list name.
 */
package dev.melrovel.services;

import dev.melrovel.MelrovelPlugin;
import dev.melrovel.teams.TeamRole;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * Formats the player list (tab) with a configurable layout; an entry is only
 * rewritten when the rendered value actually changed. The display reflects
 * the equipped perk.
 */
public final class TabListService {

    private final MelrovelPlugin plugin;
    /**
     * Last text sent per player; it is compared as the unparsed layout string, before colour
     * parsing.
     */
    private final Map<UUID, String> rendered = new ConcurrentHashMap<>();
    private BukkitTask task;

    public TabListService(MelrovelPlugin plugin) {
        this.plugin = plugin;
    }

    public void start() {
        // Stopped first, so a timer already running never outlives a start with tab disabled.
        stop();
        if (!plugin.configs().config().getBoolean("tab.enabled", true)) {
            return;
        }
        long interval = plugin.configs().config().getLong("tab.update-interval-ticks", 20L);
        task = Bukkit.getScheduler().runTaskTimer(plugin, this::updateAll, interval, interval);
    }

    private void updateAll() {
        Bukkit.getOnlinePlayers().forEach(this::update);
    }

    public void update(Player player) {
        if (!plugin.configs().config().getBoolean("tab.enabled", true)) {
            return;
        }
        String line = render(player);
        // Equal text means the client already shows it, so nothing is sent.
        if (line.equals(rendered.get(player.getUniqueId()))) {
            return;
        }
        rendered.put(player.getUniqueId(), line);
        player.playerListName(plugin.messages().parse(line));
    }

    private String render(Player player) {
        // A list name is one value seen by every viewer, so it is rendered in the default language
        // rather than per player.
        String language = plugin.languages().defaultLanguage();
        TeamRole role = plugin.teams().getRole(player.getUniqueId());

        // Without a configured tag the role's display name is uppercased and bracketed; a display
        // name such as "Runner" would give "&7[RUNNER]".
        String tag = plugin.languages().raw(
                "tab.roles." + role.id(),
                language,
                "&7[" + role.displayName().toUpperCase(Locale.ROOT) + "]");

        String perk = plugin.perks().getEquipped(player.getUniqueId())
                .map(equipped -> equipped.settings().name(language))
                .orElse("");

        // Players with a perk use a separate layout, so the no-perk layout never has to deal with
        // an empty {perk}.
        String format = plugin.languages().raw(
                perk.isEmpty() ? "tab.format" : "tab.format-perk",
                language);

        // Placeholders are plain text replacements, and any placeholder absent from the layout is
        // simply left unused.
        return format
                .replace("{role}", tag)
                .replace("{player}", player.getName())
                .replace("{perk}", perk);
    }

    /**
     * Forgetting the cached text makes the next update send the name again, even if the rendered
     * text matches the last one sent.
     */
    public void remove(Player player) {
        rendered.remove(player.getUniqueId());
    }

    public void stop() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        rendered.clear();
        // Passing null resets the list name for each online player.
        Bukkit.getOnlinePlayers().forEach(player -> player.playerListName(null));
    }
}
