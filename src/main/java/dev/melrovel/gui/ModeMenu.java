package dev.melrovel.gui;

import dev.melrovel.MelrovelPlugin;
import dev.melrovel.modes.GameMode;
import dev.melrovel.modes.options.IntModeOption;
import dev.melrovel.modes.options.ModeOption;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * The /mode settings inventory.
 *
 * Each registered game mode is a clickable book in the first row; the
 * active mode's settings sit directly below, and the settings shared by
 * every mode fill the third row.
 */
public final class ModeMenu extends Menu {

    /** First slot of the mode-specific options row. */
    private static final int OPTIONS_ROW = 9;
    /** First slot of the game settings row (minimum runners). */
    private static final int GLOBAL_OPTIONS_ROW = 18;
    /** The item-ban black-list shortcut — shown while item_ban is active. */
    private static final int ITEM_BAN_BLOCKS_SLOT = 17;
    /** The mode whose black list the shortcut opens. */
    private static final String ITEM_BAN_MODE_ID = "item_ban";

    /** Options shared by every mode, edited in the third row. */
    private static final List<ModeOption> GLOBAL_OPTIONS = List.of(
            new IntModeOption("global", "min-runners", 1, 1, 1, 10)
    );

    /**
     * Slot -> mode for the first row; rebuilt on every render so indices always match what is
     * drawn.
     */
    private final List<GameMode> modes = new ArrayList<>();
    /**
     * Slot minus OPTIONS_ROW -> active mode's option, rebuilt together with the second row.
     */
    private final List<ModeOption> options = new ArrayList<>();
    /** The active mode's id as of the last render — drives the block button. */
    private String activeId = "";

    public ModeMenu(MelrovelPlugin plugin, Player viewer) {
        super(plugin, viewer, 27, plugin.messages().get(viewer, "menu.mode.title"));
    }

    @Override
    protected void render() {
        getInventory().clear();
        modes.clear();
        options.clear();

        // Record which mode is active during this render — the shortcut
        // button below must not lag one change behind.
        activeId = plugin.modes().active().map(GameMode::id).orElse("");

        int slot = 0;
        // Modes fill slots from 0 upward in registry order; the click handler maps slot n back to
        // modes.get(n).
        for (GameMode mode : plugin.modes().all()) {
            boolean active = mode.id().equals(activeId);
            List<Component> lore = new ArrayList<>();
            lore.add(plugin.messages().get(viewer, "modes." + mode.id() + ".description"));
            lore.add(plugin.messages().get(viewer, active ? "menu.mode.active-tag" : "menu.mode.select-hint"));
            getInventory().setItem(slot, icon(
                    active ? Material.ENCHANTED_BOOK : Material.BOOK,
                    plugin.messages().get(viewer, "modes." + mode.id() + ".name"),
                    lore
            ));
            modes.add(mode);
            slot++;
        }

        // With no active mode the second row stays empty, and so does options, so those slots do
        // nothing.
        plugin.modes().active().ifPresent(this::renderOptions);
        renderGlobalOptions();
        renderItemBanButton();
    }

    /** The shortcut into the black-list editor; only visible in item ban mode. */
    private void renderItemBanButton() {
        // Reads the activeId set earlier in this render, so the button matches the mode just
        // drawn.
        if (!ITEM_BAN_MODE_ID.equals(activeId)) {
            return;
        }
        getInventory().setItem(ITEM_BAN_BLOCKS_SLOT, icon(
                Material.BARRIER,
                plugin.messages().get(viewer, "menu.mode.option.item-ban-blocks"),
                List.of(plugin.messages().get(viewer, "menu.mode.item-ban-blocks-hint"))
        ));
    }

    /** Lists the active mode's settings in the second row. */
    private void renderOptions(GameMode mode) {
        int slot = OPTIONS_ROW;
        for (ModeOption option : mode.configOptions(plugin)) {
            getInventory().setItem(slot, icon(
                    option.icon(),
                    option.label(plugin, viewer),
                    option.valueLore(plugin, viewer)
            ));
            options.add(option);
            slot++;
        }
    }

    /** Lists the mode-independent settings in the third row. */
    private void renderGlobalOptions() {
        int slot = GLOBAL_OPTIONS_ROW;
        for (ModeOption option : GLOBAL_OPTIONS) {
            getInventory().setItem(slot, icon(
                    option.icon(),
                    option.label(plugin, viewer),
                    option.valueLore(plugin, viewer)
            ));
            slot++;
        }
    }

    @Override
    public void handleClick(InventoryClickEvent event) {
        int slot = event.getSlot();

        // Checks run in this order: modes, mode options, shortcut, global options; a slot is
        // handled by the first range it falls in.
        if (slot < modes.size()) {
            handleModeClick(modes.get(slot));
            return;
        }

        // Example: slot 11 is option index 2; slots below 9 give a negative index and are skipped.
        int optionIndex = slot - OPTIONS_ROW;
        if (optionIndex >= 0 && optionIndex < options.size()) {
            applyOption(options.get(optionIndex), event);
            return;
        }

        // The shortcut opens the black-list editor.
        if (slot == ITEM_BAN_BLOCKS_SLOT && ITEM_BAN_MODE_ID.equals(activeId)) {
            viewer.playSound(viewer.getLocation(), Sound.UI_BUTTON_CLICK, 1.0F, 1.2F);
            new BannedBlocksMenu(plugin, viewer).open();
            return;
        }

        // Example: slot 18 is GLOBAL_OPTIONS index 0.
        int globalIndex = slot - GLOBAL_OPTIONS_ROW;
        if (globalIndex >= 0 && globalIndex < GLOBAL_OPTIONS.size()) {
            applyOption(GLOBAL_OPTIONS.get(globalIndex), event);
        }
    }

    /** Applies one setting change and re-renders so the lores stay honest. */
    private void applyOption(ModeOption option, InventoryClickEvent event) {
        option.onClick(plugin, viewer, event.getClick());
        viewer.playSound(viewer.getLocation(), Sound.UI_BUTTON_CLICK, 1.0F, 1.2F);
        render();
    }

    private void handleModeClick(GameMode mode) {
        // Sound and re-render happen only when the change is accepted; a refused change leaves the
        // menu as drawn.
        if (plugin.modeConfig().changeActive(viewer, mode.id())) {
            viewer.playSound(viewer.getLocation(), Sound.UI_BUTTON_CLICK, 1.0F, 1.4F);
            render();
        }
    }
}
