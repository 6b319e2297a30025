package dev.melrovel.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired by SkillManager after a player unlocked a skill node and paid for it, just before
 * the matching {@link TreeLevelUpEvent}.
 */
public final class SkillUnlockEvent extends Event {

    private static final HandlerList HANDLERS = new HandlerList();

    private final Player player;
    private final String treeId;
    private final String nodeId;

    public SkillUnlockEvent(Player player, String treeId, String nodeId) {
        this.player = player;
        this.treeId = treeId;
        this.nodeId = nodeId;
    }

    /** The player who unlocked the node. */
    public Player getPlayer() {
        return player;
    }

    /** Id of the player's skill tree. */
    public String getTreeId() {
        return treeId;
    }

    /** Id of the unlocked node. */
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
