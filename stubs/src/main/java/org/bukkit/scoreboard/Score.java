// Stand-in for the Paper server API: one entry's score in an objective.
package org.bukkit.scoreboard;

/** The score of an entry in an objective (a view; the value lives in the objective). */
public final class Score {

    private final Objective objective;
    private final String entry;

    Score(Objective objective, String entry) {
        this.objective = objective;
        this.entry = entry;
    }

    /** The value, 0 when unset. */
    public int getScore() {
        Integer value = objective.value(entry);
        return value == null ? 0 : value;
    }

    /** Sets the value. */
    public void setScore(int score) {
        objective.put(entry, score);
    }

    /** Whether a value is set. */
    public boolean isScoreSet() {
        return objective.value(entry) != null;
    }
}
