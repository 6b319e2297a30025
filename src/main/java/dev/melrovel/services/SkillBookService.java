/*
 * The skill book is an enchanted book carrying a persistent-data marker; the marker, not the
 * item's name or lore, is what identifies it. giveBook builds and places the book unless one is
 * already in the inventory. isSkillBook is the shared test that findBook and callers use to
 * recognise it.
 */
package dev.melrovel.services;

import dev.melrovel.MelrovelPlugin;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/** Hands out the skill book item, tagged so it can be recognised later. */
public final class SkillBookService {

    private final MelrovelPlugin plugin;
    private final NamespacedKey bookKey;

    public SkillBookService(MelrovelPlugin plugin) {
        this.plugin = plugin;
        this.bookKey = new NamespacedKey(plugin, "skill_book");
    }

    /** Gives the player a skill book unless one is already in their inventory. */
    public void giveBook(Player player) {
        // When the feature is disabled in config no book is given; the default is enabled.
        if (!plugin.configs().config().getBoolean("skillbook.enabled", true)) {
            return;
        }
        // Checking first keeps a player from collecting duplicates when giveBook runs more than
        // once.
        if (findBook(player) != null) {
            return;
        }

        ItemStack book = new ItemStack(Material.ENCHANTED_BOOK);
        ItemMeta meta = book.getItemMeta();
        meta.displayName(plugin.messages().get(player, "book.name"));
        meta.lore(plugin.messages().rawList(player, "book.lore").stream()
                .map(line -> plugin.messages().parse(line))
                .toList());
        // The value stored is just 1; isSkillBook checks only that the key is present under the
        // byte type.
        meta.getPersistentDataContainer().set(bookKey, PersistentDataType.BYTE, (byte) 1);
        book.setItemMeta(meta);

        // Slots 0–8 are the hotbar, and the default is 8. A slot in range overwrites whatever is
        // there, while any other value falls back to addItem.
        int slot = plugin.configs().config().getInt("skillbook.slot", 8);
        if (slot < 0 || slot > 8) {
            player.getInventory().addItem(book);
        } else {
            player.getInventory().setItem(slot, book);
        }
    }

    public boolean isSkillBook(ItemStack item) {
        // Items of another type, or without meta, are rejected before the container is read.
        if (item == null || item.getType() != Material.ENCHANTED_BOOK || !item.hasItemMeta()) {
            return false;
        }
        return item.getItemMeta().getPersistentDataContainer().has(bookKey, PersistentDataType.BYTE);
    }

    private ItemStack findBook(Player player) {
        for (ItemStack item : player.getInventory().getContents()) {
            if (isSkillBook(item)) {
                return item;
            }
        }
        return null;
    }
}
