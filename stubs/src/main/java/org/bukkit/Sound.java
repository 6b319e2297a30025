// Stand-in for the Paper server API: the sounds the plug-in plays (nothing is rendered).
package org.bukkit;

/** A sound effect. */
public enum Sound {
    ENTITY_ENDERMAN_TELEPORT, ENTITY_ENDER_DRAGON_GROWL, ENTITY_EXPERIENCE_ORB_PICKUP,
    ENTITY_PLAYER_LEVELUP, ENTITY_VILLAGER_NO, UI_BUTTON_CLICK
}
