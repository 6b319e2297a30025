// Stand-in for the Paper server API: a named list of scores on a scoreboard.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.kyori.adventure.text.Component;

/** An objective: a title, a display slot and a score per entry. */
public final class Objective {

    private final Map<String, Integer> scores = new LinkedHashMap<>();
    private Component displayName;
    private DisplaySlot displaySlot;

    Objective(Component displayName) {
        this.displayName = displayName;
    }

    /** The title. */
    public Component displayName() {
        return displayName;
    }

    /** Sets the title. */
    public void displayName(Component displayName) {
        this.displayName = displayName;
    }

    /** Where it is shown, or null. */
    public DisplaySlot getDisplaySlot() {
        return displaySlot;
    }

    /** Shows it in a slot (null hides it). */
    public void setDisplaySlot(DisplaySlot slot) {
        this.displaySlot = slot;
    }

    /** The score of an entry (set or not). */
    public Score getScore(String entry) {
        return new Score(this, entry);
    }

    Integer value(String entry) {
        return scores.get(entry);
    }

    void put(String entry, int value) {
        scores.put(entry, value);
    }

    void reset(String entry) {
        scores.remove(entry);
    }

    Set<String> entries() {
        return scores.keySet();
    }
}
