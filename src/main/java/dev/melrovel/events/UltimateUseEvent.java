package dev.melrovel.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired by SkillManager after a player's ultimate has run (its {@link SkillUseEvent} was not
 * cancelled).
 */
public final class UltimateUseEvent extends Event {

    private static final HandlerList HANDLERS = new HandlerList();

    private final Player player;
    private final String treeId;
    private final String nodeId;

    public UltimateUseEvent(Player player, String treeId, String nodeId) {
        this.player = player;
        this.treeId = treeId;
        this.nodeId = nodeId;
    }

    /** The player who used the ultimate. */
    public Player getPlayer() {
        return player;
    }

    /** Id of the player's skill tree. */
    public String getTreeId() {
        return treeId;
    }

    /** Id of the node that holds the ultimate. */
    public String getNodeId() {
        return nodeId;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    /** Handler list Bukkit looks up when a listener registers for this event. */
    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
