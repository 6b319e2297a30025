// Stand-in for the Paper server API: a stack of items with optional meta.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.CompassMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/** An item stack; its meta is copied on the way in and out, as in Bukkit. */
public final class ItemStack {

    private final Material type;
    private final int amount;
    private ItemMeta meta;

    /** One item of the material. */
    public ItemStack(Material type) {
        this(type, 1);
    }

    /** Some items of the material. */
    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    /** The material. */
    public Material getType() {
        return type;
    }

    /** The number of items. */
    public int getAmount() {
        return amount;
    }

    /** Whether meta has been set on this stack. */
    public boolean hasItemMeta() {
        return meta != null;
    }

    /** A copy of the meta, or fresh meta of the kind the material uses. */
    public ItemMeta getItemMeta() {
        if (meta != null) {
            return meta.clone();
        }
        return switch (type) {
            case COMPASS -> new CompassMeta();
            case PLAYER_HEAD -> new SkullMeta();
            default -> new ItemMeta();
        };
    }

    /** Stores a copy of the meta (null clears it). */
    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : meta.clone();
        return true;
    }
}
