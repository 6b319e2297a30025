// Stand-in for the Paper server API: a human, with an inventory, a game mode and an open menu.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.PlayerInventory;

/** A human entity (a player in this stand-in). */
public abstract class HumanEntity extends LivingEntity implements InventoryHolder {

    private final PlayerInventory inventory = new PlayerInventory(this);
    private GameMode gameMode = GameMode.SURVIVAL;
    private Inventory openTop;

    /** A human with an empty inventory in survival mode. */
    protected HumanEntity(UUID uniqueId, World world, Location location) {
        super(uniqueId, world, location);
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    /** The game mode. */
    public GameMode getGameMode() {
        return gameMode;
    }

    /** Changes the game mode. */
    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    /** Opens an inventory on top of the player's own, replacing any open one. */
    public void openInventory(Inventory inventory) {
        openTop = inventory;
    }

    /** Closes the open inventory. */
    public void closeInventory() {
        openTop = null;
    }

    /** The open inventory above the player's own, or null (what Bukkit's view calls the top). */
    public Inventory getOpenTopInventory() {
        return openTop;
    }
}
