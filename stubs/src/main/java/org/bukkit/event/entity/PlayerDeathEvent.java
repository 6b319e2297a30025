// Stand-in for the Paper server API: fired when a player dies.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;

/** The death of a player; its killer, if any, is {@code getEntity().getKiller()}. */
public final class PlayerDeathEvent extends EntityDeathEvent {

    /** The death of the player. */
    public PlayerDeathEvent(Player player) {
        super(player);
    }

    @Override
    public Player getEntity() {
        return (Player) entity;
    }
}
