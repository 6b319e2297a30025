// Stand-in for the Paper server API: an item's display name, lore and custom data.
package org.bukkit.inventory.meta;

import java.util.List;
import net.kyori.adventure.text.Component;
import org.bukkit.persistence.PersistentDataContainer;

/** The meta of an item; {@link org.bukkit.inventory.ItemStack} hands out and stores copies. */
public class ItemMeta implements Cloneable {

    private Component displayName;
    private List<Component> lore;
    private PersistentDataContainer data = new PersistentDataContainer();

    /** The custom name, or null when the item has none. */
    public Component displayName() {
        return displayName;
    }

    /** Sets the custom name (null removes it). */
    public void displayName(Component displayName) {
        this.displayName = displayName;
    }

    /** The lore lines, or null when the item has none. */
    public List<Component> lore() {
        return lore;
    }

    /** Sets the lore lines (null removes them). */
    public void lore(List<Component> lore) {
        this.lore = lore == null ? null : List.copyOf(lore);
    }

    /** The item's custom data. */
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    /** A copy of this meta, of the same kind, with its own data container. */
    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.data = new PersistentDataContainer();
            data.copyTo(copy.data, true);
            return copy;
        } catch (CloneNotSupportedException impossible) {
            throw new AssertionError(impossible);
        }
    }
}
