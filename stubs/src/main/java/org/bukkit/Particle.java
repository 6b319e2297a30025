// Stand-in for the Paper server API: the particles the plug-in spawns (nothing is rendered).
package org.bukkit;

/** A particle effect. */
public enum Particle {
    CLOUD, CRIT, FLAME, HEART, ITEM_SLIME, PORTAL, SPLASH, TOTEM_OF_UNDYING, WITCH
}
