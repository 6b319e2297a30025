/*
 * Lists every registered perk whose role matches the viewer's team role, one per slot from slot 0
 * in registry order, and records each in shown so a clicked slot index maps straight back to its
 * perk. Each icon's lore carries the rarity and the localized lore lines, then either the equipped
 * or select hint or, for locked perks, the descriptions of the unmet requirements. A click on a
 * locked perk is refused with an action-bar message and a sound; a successful equip sends a chat
 * message and re-renders so the equipped tag moves.
 */
package dev.melrovel.gui;

import dev.melrovel.MelrovelPlugin;
import dev.melrovel.config.Messages;
import dev.melrovel.perks.Perk;
import dev.melrovel.teams.TeamRole;
import dev.melrovel.unlocks.UnlockRequirement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * The perk browser: every perk of the player's current role, with lore.
 * Locked perks show their unlock requirements and cannot be selected.
 */
public final class PerkMenu extends Menu {

    /** Slot index -> perk. */
    private final List<Perk> shown = new ArrayList<>();

    public PerkMenu(MelrovelPlugin plugin, Player viewer) {
        super(plugin, viewer, 27, plugin.messages().get(viewer, "menu.perks.title"));
    }

    @Override
    protected void render() {
        // Inventory and shown are cleared together so that slot i always corresponds to
        // shown.get(i) after this render.
        getInventory().clear();
        shown.clear();
        TeamRole role = plugin.teams().getRole(viewer.getUniqueId());
        String language = plugin.languages().of(viewer);

        int slot = 0;
        for (Perk perk : plugin.perks().registry().all()) {
            // Perks of other roles are skipped without taking a slot, so the shown perks fill
            // contiguous slots.
            if (!perk.settings().role().equals(role)) {
                continue;
            }
            List<UnlockRequirement> requirements = plugin.unlocks().requirementsOf(perk);
            boolean unlocked = plugin.unlocks().meets(viewer, requirements);

            List<Component> lore = new ArrayList<>();
            lore.add(plugin.messages().get(viewer, "menu.perks.rarity",
                    Map.of("rarity", perk.settings().rarity())));
            perk.settings().lore(language).forEach(line -> lore.add(plugin.messages().parse(line)));
            // Unlocked perks end with a status line; locked perks get their requirement
            // descriptions instead, so they show no select hint.
            if (unlocked) {
                lore.add(plugin.messages().get(viewer, equipped(perk)
                        ? "menu.perks.equipped" : "menu.perks.hint"));
            } else {
                lore.addAll(plugin.unlocks().describe(viewer, requirements));
            }

            getInventory().setItem(slot, icon(perk.settings().icon(), title(perk.settings().name(language), unlocked), lore));
            shown.add(perk);
            slot++;
        }
    }

    /**
     * Compares by id against the viewer's currently equipped perk; with nothing equipped the
     * result is false.
     */
    private boolean equipped(Perk perk) {
        return plugin.perks().getEquipped(viewer.getUniqueId())
                .map(current -> current.id().equals(perk.id()))
                .orElse(false);
    }

    /** The configured perk name, or the locked-name format when locked. */
    private Component title(String name, boolean unlocked) {
        // For a locked perk, the stripped name is inserted into the menu.locked-name message and
        // that text is parsed; an unlocked name is parsed as configured.
        String line = unlocked
                ? name
                : plugin.messages().raw(viewer, "menu.locked-name", Map.of("name", Messages.strip(name)));
        return plugin.messages().parse(line);
    }

    @Override
    public void handleClick(InventoryClickEvent event) {
        int slot = event.getSlot();
        // Clicks on empty slots past the last shown perk are ignored, as are negative slots.
        if (slot < 0 || slot >= shown.size()) {
            return;
        }
        Perk perk = shown.get(slot);
        // A locked perk leaves the equipment unchanged and only gives feedback.
        if (!plugin.unlocks().has(viewer, perk)) {
            plugin.messages().sendActionBar(viewer, "perk-locked");
            viewer.playSound(viewer.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0F, 1.0F);
            return;
        }
        // Re-rendering only after a successful equip moves the equipped tag; a false result leaves
        // the menu and chat untouched.
        if (plugin.perks().equip(viewer, perk)) {
            String name = perk.settings().name(plugin.languages().of(viewer));
            plugin.messages().send(viewer, "perk-equipped", Map.of("perk", Messages.strip(name)));
            viewer.playSound(viewer.getLocation(), Sound.UI_BUTTON_CLICK, 1.0F, 1.3F);
            render();
        }
    }
}
