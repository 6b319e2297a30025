// Stand-in for the Paper server API: the state of a block (only its material here).
package org.bukkit.block.data;

import org.bukkit.Material;

/** A block's state; blocks here carry no state beyond their material. */
public final class BlockData {

    private final Material material;

    /** The data of a block of the material. */
    public BlockData(Material material) {
        this.material = material;
    }

    /** The block's material. */
    public Material getMaterial() {
        return material;
    }
}
