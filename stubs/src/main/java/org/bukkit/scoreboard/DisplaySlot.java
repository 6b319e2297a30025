// Stand-in for the Paper server API: where an objective is shown.
package org.bukkit.scoreboard;

/** A place on the client's screen for an objective. */
public enum DisplaySlot {
    SIDEBAR
}
