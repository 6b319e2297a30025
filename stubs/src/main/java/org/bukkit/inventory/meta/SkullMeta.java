// Stand-in for the Paper server API: the meta of a player head (its owner).
package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;

/** Player head meta: whose head it is. */
public final class SkullMeta extends ItemMeta {

    private OfflinePlayer owner;

    /** The owner of the head, or null. */
    public OfflinePlayer getOwningPlayer() {
        return owner;
    }

    /** Sets the owner of the head. */
    public void setOwningPlayer(OfflinePlayer owner) {
        this.owner = owner;
    }
}
