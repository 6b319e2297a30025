package dev.melrovel.gui;

import dev.melrovel.MelrovelPlugin;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.ItemStack;

/**
 * The item-ban black list: a free inventory whose contents are the
 * banned materials. Place an item in a slot to ban it and take it out
 * again to allow it once more. The grid is synced into the item_ban
 * mode configuration after every change.
 */
public final class BannedBlocksMenu extends Menu {

    /** The mode whose configuration stores the banned materials. */
    private static final String MODE_ID = "item_ban";
    /** The config key inside the mode configuration. */
    private static final String KEY = "blocked-materials";

    public BannedBlocksMenu(MelrovelPlugin plugin, Player viewer) {
        super(plugin, viewer, 54, plugin.messages().get(viewer, "menu.banned-blocks.title"));
    }

    @Override
    protected boolean allowsItemMovement() {
        return true;
    }

    @Override
    protected void render() {
        // Unknown material names are not shown and entries past the last slot are skipped; since
        // sync rebuilds the list from the grid alone, both are dropped on the next change.
        getInventory().clear();
        List<String> blocked = plugin.modeConfig()
                .getStringList(MODE_ID, KEY, plugin.configs().config().getStringList("modes.item_ban.blocked-materials"));
        int slot = 0;
        for (String name : blocked) {
            Material material = Material.matchMaterial(name);
            if (material == null || slot >= getInventory().getSize()) {
                continue;
            }
            getInventory().setItem(slot++, new ItemStack(material));
        }
    }

    @Override
    public void handleClick(InventoryClickEvent event) {
        // Deferred one tick: the click event fires before the item actually moves, so syncing now
        // would save the grid as it was before the click.
        Bukkit.getScheduler().runTask(plugin, this::sync);
    }

    @Override
    public void handleDrag(InventoryDragEvent event) {
        // Same one-tick delay as clicks, so the dragged items are already placed when the grid is
        // read.
        Bukkit.getScheduler().runTask(plugin, this::sync);
    }

    /** Writes the current grid contents into the mode configuration. */
    private void sync() {
        // A LinkedHashSet keeps slot order and stores each material once; stack sizes are ignored,
        // so two stacks of stone ban stone once.
        Set<String> materials = new LinkedHashSet<>();
        for (ItemStack item : getInventory().getContents()) {
            if (item != null && item.getType() != Material.AIR) {
                materials.add(item.getType().name());
            }
        }
        plugin.modeConfig().setOption(MODE_ID, KEY, new ArrayList<>(materials));
    }
}
