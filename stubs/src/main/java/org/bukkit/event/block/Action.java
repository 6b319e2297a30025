// Stand-in for the Paper server API: the kinds of hand click a player interaction can be.
package org.bukkit.event.block;

/** The kind of click of a {@code PlayerInteractEvent}. */
public enum Action {
    LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK, LEFT_CLICK_AIR, RIGHT_CLICK_AIR;

    /** Whether this is a right click, on a block or on air. */
    public boolean isRightClick() {
        return this == RIGHT_CLICK_BLOCK || this == RIGHT_CLICK_AIR;
    }
}
