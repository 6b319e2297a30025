/*
 * Ranks every entry of the stats snapshot by wins and then kills, both descending, and shows one
 * page of 45 player heads with their totals, keeping the zero-based page in a field across
 * renders. Each render recomputes the page count and clamps the page before filling slots. Clicks
 * on the bottom-row arrows move the page within bounds and re-render, while the middle info item
 * shows the page position and the season and mode of the current stats scope.
 */
package dev.melrovel.gui;

import dev.melrovel.MelrovelPlugin;
import dev.melrovel.database.StatsScope;
import dev.melrovel.database.models.PlayerStats;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Paginated view of all known player stats — five rows (45 heads) per page,
 * sorted by wins descending (kills as tiebreaker). Navigation buttons sit in
 * the bottom row, the info item in the middle.
 */
public final class StatsMenu extends Menu {

    /**
     * Five full rows of nine; the bottom row, slots 45 to 53, holds the previous arrow at its
     * first slot, the info item in the middle and the next arrow at its last slot.
     */
    private static final int ENTRIES_PER_PAGE = 45;
    private static final int PREV_SLOT = 45;
    private static final int INFO_SLOT = 49;
    private static final int NEXT_SLOT = 53;

    private int page;
    /**
     * Set by each render; handleClick relies on the value from the last render to bound the
     * next-page step.
     */
    private int totalPages = 1;

    public StatsMenu(MelrovelPlugin plugin, Player viewer) {
        super(plugin, viewer, 54, plugin.messages().get(viewer, "menu.stats.title"));
    }

    private List<Map.Entry<UUID, PlayerStats>> ranked() {
        // Sorting a fresh list leaves the snapshot's own map untouched.
        List<Map.Entry<UUID, PlayerStats>> entries = new ArrayList<>(plugin.stats().snapshot().entrySet());
        // Example: 5 wins with 2 kills ranks above 5 wins with 1 kill, which ranks above 4 wins
        // with 9 kills.
        entries.sort(Comparator.<Map.Entry<UUID, PlayerStats>>comparingInt(e -> e.getValue().wins()).reversed()
                .thenComparing(e -> e.getValue().kills(), Comparator.reverseOrder()));
        return entries;
    }

    @Override
    protected void render() {
        getInventory().clear();
        List<Map.Entry<UUID, PlayerStats>> entries = ranked();
        // Ceiling division: 45 entries give 1 page, 46 give 2, and an empty snapshot still gives 1
        // so the info item reads page 1 of 1.
        totalPages = Math.max(1, (entries.size() + ENTRIES_PER_PAGE - 1) / ENTRIES_PER_PAGE);
        // If the snapshot shrank since the last render, the stored page is pulled back onto the
        // last existing page.
        page = Math.min(page, totalPages - 1);

        // Page 1 covers entries 45 to 89 in slots 0 to 44; the rank passed is i + 1, so that
        // page's first head is rank 46.
        int start = page * ENTRIES_PER_PAGE;
        int end = Math.min(start + ENTRIES_PER_PAGE, entries.size());
        for (int i = start; i < end; i++) {
            var entry = entries.get(i);
            getInventory().setItem(i - start, head(i + 1, entry.getKey(), entry.getValue()));
        }

        renderNavigation();
    }

    private void renderNavigation() {
        // The arrows appear under the same conditions that handleClick checks, so clicking an
        // empty arrow slot does nothing.
        if (page > 0) {
            getInventory().setItem(PREV_SLOT, icon(Material.ARROW,
                    plugin.messages().get(viewer, "menu.stats.previous"), List.of()));
        }

        StatsScope scope = plugin.stats().scope();
        getInventory().setItem(INFO_SLOT, icon(Material.PAPER,
                plugin.messages().get(viewer, "menu.stats.page", Map.of(
                        "page", String.valueOf(page + 1), "pages", String.valueOf(totalPages))),
                List.of(
                        plugin.messages().get(viewer, "menu.stats.ranking"),
                        plugin.messages().get(viewer, "menu.stats.season", Map.of("season", String.valueOf(scope.season()))),
                        plugin.messages().get(viewer, "menu.stats.mode", Map.of("mode", scope.mode())))));

        if (page < totalPages - 1) {
            getInventory().setItem(NEXT_SLOT, icon(Material.ARROW,
                    plugin.messages().get(viewer, "menu.stats.next"), List.of()));
        }
    }

    private ItemStack head(int rank, UUID playerId, PlayerStats stats) {
        OfflinePlayer owner = Bukkit.getOfflinePlayer(playerId);
        // When the server has no name for the id, the first eight characters of the UUID string
        // are shown instead.
        String name = owner.getName() != null ? owner.getName() : playerId.toString().substring(0, 8);

        // Damage values are rounded to whole numbers before display; lore lines keep this fixed
        // order.
        List<Component> lore = List.of(
                line("menu.stats.wins", String.valueOf(stats.wins())),
                line("menu.stats.losses", String.valueOf(stats.losses())),
                line("menu.stats.kills", String.valueOf(stats.kills())),
                line("menu.stats.deaths", String.valueOf(stats.deaths())),
                line("menu.stats.dragons", String.valueOf(stats.dragonsKilled())),
                line("menu.stats.damage-dealt", String.valueOf(Math.round(stats.damageDealt()))),
                line("menu.stats.damage-taken", String.valueOf(Math.round(stats.damageTaken()))),
                line("menu.stats.time-played", formatTime(stats.timePlayedSeconds())));

        ItemStack item = new ItemStack(Material.PLAYER_HEAD);
        // The cast holds because the stack was created as PLAYER_HEAD.
        SkullMeta meta = (SkullMeta) item.getItemMeta();
        meta.setOwningPlayer(owner);
        meta.displayName(plugin.messages().get(viewer, "menu.stats.entry",
                Map.of("rank", String.valueOf(rank), "player", name)));
        meta.lore(lore);
        item.setItemMeta(meta);
        return item;
    }

    private Component line(String key, String value) {
        return plugin.messages().get(viewer, key, Map.of("value", value));
    }

    /**
     * Minutes are not split into hours: 125 seconds gives 2m 5s and 3725 gives 62m 5s.
     */
    private String formatTime(long seconds) {
        long minutes = seconds / 60;
        long remaining = seconds % 60;
        return minutes + "m " + remaining + "s";
    }

    @Override
    public void handleClick(InventoryClickEvent event) {
        // The raw slot is usable here because, for this non-movement menu, clicks are only
        // forwarded when the clicked inventory belongs to a menu.
        int slot = event.getSlot();
        if (slot == PREV_SLOT && page > 0) {
            page--;
            viewer.playSound(viewer.getLocation(), Sound.UI_BUTTON_CLICK, 1.0F, 1.2F);
            render();
        } else if (slot == NEXT_SLOT && page < totalPages - 1) {
            page++;
            viewer.playSound(viewer.getLocation(), Sound.UI_BUTTON_CLICK, 1.0F, 1.2F);
            render();
        }
    }
}
