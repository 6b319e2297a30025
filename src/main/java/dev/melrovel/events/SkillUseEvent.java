package dev.melrovel.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired by SkillManager when a player triggers an active skill or ultimate that is off cooldown,
 * before it runs. Cancelling it stops the skill and starts no cooldown.
 */
public final class SkillUseEvent extends Event implements Cancellable {

    private static final HandlerList HANDLERS = new HandlerList();

    private final Player player;
    private final String nodeId;
    private final boolean ultimate;
    private boolean cancelled;

    public SkillUseEvent(Player player, String nodeId, boolean ultimate) {
        this.player = player;
        this.nodeId = nodeId;
        this.ultimate = ultimate;
    }

    /** The player using the skill. */
    public Player getPlayer() {
        return player;
    }

    /** Id of the node whose skill is used. */
    public String getNodeId() {
        return nodeId;
    }

    /** Whether the ultimate is used rather than the active skill. */
    public boolean isUltimate() {
        return ultimate;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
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
