// Stand-in for the Paper server API: the game modes a player can be in.
package org.bukkit;

/** How a player interacts with the world. */
public enum GameMode {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
