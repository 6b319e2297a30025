package dev.melrovel.skills;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** In-memory skill progress for a single player. */
public final class PlayerProgress {

    /**
     * Null means no tree is chosen.
     */
    private String treeId;
    private int points;
    private final Set<String> unlocked = new HashSet<>();
    /** Crafting milestones already awarded. */
    private final Set<String> craftMilestones = new HashSet<>();
    /** Block mining counts per material name. */
    private final Map<String, Integer> miningCounts = new HashMap<>();

    public String treeId() { return treeId; }

    public void setTreeId(String treeId) { this.treeId = treeId; }

    public int points() { return points; }

    public void addPoints(int amount) { this.points += amount; }

    /** Spends points; returns false (and does nothing) if there are not enough. */
    public boolean spend(int amount) {
        // A cost of zero always succeeds; a refused spend changes nothing.
        if (points < amount) return false;
        points -= amount;
        return true;
    }

    /**
     * This is the live set, so changes to it change the player's progress.
     */
    public Set<String> unlocked() { return unlocked; }

    public boolean isUnlocked(String nodeId) { return unlocked.contains(nodeId); }

    /**
     * Unlocks are keyed by node id alone, not by tree.
     */
    public void unlock(String nodeId) { unlocked.add(nodeId); }

    /** Marks a crafting milestone; returns true if it was not already awarded. */
    public boolean markCraftMilestone(String category) { return craftMilestones.add(category); }

    /** Increments and returns the mining count for a material. */
    public int incrementMiningCount(String material) {
        // The first call for a material returns 1.
        return miningCounts.merge(material, 1, Integer::sum);
    }
}
