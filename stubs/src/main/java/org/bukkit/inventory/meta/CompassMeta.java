// Stand-in for the Paper server API: the meta of a compass (its lodestone target).
package org.bukkit.inventory.meta;

import org.bukkit.Location;

/** Compass meta: where the needle points. */
public final class CompassMeta extends ItemMeta {

    private Location lodestone;
    private boolean lodestoneTracked;

    /** The point the compass shows, or null. */
    public Location getLodestone() {
        return lodestone == null ? null : lodestone.clone();
    }

    /** Points the compass at a location. */
    public void setLodestone(Location lodestone) {
        this.lodestone = lodestone == null ? null : lodestone.clone();
    }

    /** Whether the compass needs a lodestone block at its target. */
    public boolean isLodestoneTracked() {
        return lodestoneTracked;
    }

    /** Sets whether the compass needs a lodestone block at its target. */
    public void setLodestoneTracked(boolean tracked) {
        this.lodestoneTracked = tracked;
    }
}
