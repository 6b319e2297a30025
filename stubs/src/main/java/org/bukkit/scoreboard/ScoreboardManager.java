// Stand-in for the Paper server API: hands out scoreboards.
package org.bukkit.scoreboard;

/** Keeps the server's main scoreboard and creates private ones. */
public final class ScoreboardManager {

    private final Scoreboard main = new Scoreboard();

    /** The scoreboard every player sees by default. */
    public Scoreboard getMainScoreboard() {
        return main;
    }

    /** A new, empty scoreboard. */
    public Scoreboard getNewScoreboard() {
        return new Scoreboard();
    }
}
