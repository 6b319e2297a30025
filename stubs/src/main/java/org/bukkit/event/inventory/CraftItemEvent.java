// Stand-in for the Paper server API: fired when a player takes the result of a recipe.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.Recipe;

/** A click on the result slot of a crafting inventory. */
public final class CraftItemEvent extends InventoryClickEvent {

    private final Recipe recipe;

    /** The craft of the recipe by who, from the crafting inventory (result slot 0, left click). */
    public CraftItemEvent(Recipe recipe, HumanEntity who, Inventory inventory) {
        super(who, inventory, inventory, 0, ClickType.LEFT);
        this.recipe = recipe;
    }

    /** The recipe crafted. */
    public Recipe getRecipe() {
        return recipe;
    }
}
