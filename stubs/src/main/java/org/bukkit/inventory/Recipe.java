// Stand-in for the Paper server API: a crafting recipe, reduced to its result.
package org.bukkit.inventory;

/** A recipe; only its result is modelled. */
public final class Recipe {

    private final ItemStack result;

    /** A recipe making the item. */
    public Recipe(ItemStack result) {
        this.result = result;
    }

    /** The item the recipe makes. */
    public ItemStack getResult() {
        return result;
    }
}
