// Stand-in for the Paper server API: the hand that performed an action.
package org.bukkit.inventory;

/** A hand (the armour slots are not needed here). */
public enum EquipmentSlot {
    HAND, OFF_HAND
}
