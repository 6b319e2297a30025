package dev.melrovel.gui;

import dev.melrovel.MelrovelPlugin;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Base class for all plugin inventories.
 *
 * A menu owns its inventory (so click events can be matched by
 * {@link InventoryHolder}) and fills it in {@link #render()}. Subclasses
 * implement the actual content and the click handling.
 */
public abstract class Menu implements InventoryHolder {

    protected final MelrovelPlugin plugin;
    protected final Player viewer;
    private final Inventory inventory;

    /**
     * The menu passes itself as holder so MenuListener can recognise its inventory with an
     * instanceof check.
     */
    protected Menu(MelrovelPlugin plugin, Player viewer, int size, Component title) {
        this.plugin = plugin;
        this.viewer = viewer;
        this.inventory = Bukkit.createInventory(this, size, title);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    /**
     * Fills and shows the inventory; calling it again re-renders and reopens the same inventory
     * instance.
     */
    public void open() {
        // Rendering first means the inventory already holds its content when the viewer sees it.
        render();
        viewer.openInventory(inventory);
    }

    /** Fills the inventory with the menu's current content. */
    protected abstract void render();

    /** Handles a click on this menu. */
    public abstract void handleClick(InventoryClickEvent event);

    /**
     * Whether players may move items in and out of the inventory — used by
     * menus whose purpose is to hold items, like the banned-block list.
     * Defaults to {@code false}: every click and drag is cancelled.
     */
    protected boolean allowsItemMovement() {
        return false;
    }

    /** Handles a drag over this menu; only reached when movement is allowed. */
    public void handleDrag(InventoryDragEvent event) {
    }

    /** Builds a single icon slot with name and lore. */
    protected ItemStack icon(Material material, Component name, List<Component> lore) {
        // Builds a fresh stack on every call, so each slot gets its own icon.
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(name);
        meta.lore(lore);
        item.setItemMeta(meta);
        return item;
    }
}
