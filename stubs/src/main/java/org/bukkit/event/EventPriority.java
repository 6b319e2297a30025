// Stand-in for the Paper server API: the order handlers are called in.
package org.bukkit.event;

/** Handler order, called from LOWEST to MONITOR. */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
