// Stand-in for the Paper server API: what an objective counts.
package org.bukkit.scoreboard;

/** Objective criteria; only the plug-in-driven one is needed. */
public enum Criteria {
    DUMMY
}
