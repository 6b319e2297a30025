package dev.melrovel.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired by SkillManager after each node unlock, right after {@link SkillUnlockEvent}, with the
 * tree's new level (the number of its nodes the player has unlocked).
 */
public final class TreeLevelUpEvent extends Event {

    private static final HandlerList HANDLERS = new HandlerList();

    private final Player player;
    private final String treeId;
    private final int level;

    public TreeLevelUpEvent(Player player, String treeId, int level) {
        this.player = player;
        this.treeId = treeId;
        this.level = level;
    }

    /** The player whose tree levelled up. */
    public Player getPlayer() {
        return player;
    }

    /** Id of the tree. */
    public String getTreeId() {
        return treeId;
    }

    /** The tree's level after the unlock. */
    public int getLevel() {
        return level;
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
