// Stand-in for the Paper server API: the ways a player clicks an inventory slot.
package org.bukkit.event.inventory;

/** A mouse click on an inventory slot. */
public enum ClickType {
    LEFT, RIGHT, SHIFT_LEFT, SHIFT_RIGHT;

    /** Whether the right button was used. */
    public boolean isRightClick() {
        return this == RIGHT || this == SHIFT_RIGHT;
    }

    /** Whether shift was held. */
    public boolean isShiftClick() {
        return this == SHIFT_LEFT || this == SHIFT_RIGHT;
    }
}
