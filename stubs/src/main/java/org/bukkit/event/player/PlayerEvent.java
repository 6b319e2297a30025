// Stand-in for the Paper server API: the base of events about a player.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** An event involving a player. */
public abstract class PlayerEvent extends Event {

    /** The player involved. */
    protected Player player;

    /** An event about the player. */
    public PlayerEvent(Player who) {
        this.player = who;
    }

    /** The player involved. */
    public final Player getPlayer() {
        return player;
    }
}
