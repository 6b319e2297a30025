// Stand-in for the Paper server API: objectives and teams shown to the players who see it.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import net.kyori.adventure.text.Component;

/** A scoreboard with named objectives and teams. */
public final class Scoreboard {

    private final Map<String, Objective> objectives = new LinkedHashMap<>();
    private final Map<String, Team> teams = new LinkedHashMap<>();

    /** Creates an objective; the name must be new, as in Bukkit. */
    public Objective registerNewObjective(String name, Criteria criteria, Component displayName) {
        if (objectives.containsKey(name)) {
            throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
        }
        Objective objective = new Objective(displayName);
        objectives.put(name, objective);
        return objective;
    }

    /** The objective with the name, or null. */
    public Objective getObjective(String name) {
        return objectives.get(name);
    }

    /** The objective shown in the slot, or null. */
    public Objective getObjective(DisplaySlot slot) {
        return objectives.values().stream().filter(o -> o.getDisplaySlot() == slot).findFirst().orElse(null);
    }

    /** Creates a team; the name must be new, as in Bukkit. */
    public Team registerNewTeam(String name) {
        if (teams.containsKey(name)) {
            throw new IllegalArgumentException("Team name '" + name + "' is already in use");
        }
        Team team = new Team();
        teams.put(name, team);
        return team;
    }

    /** The team with the name, or null. */
    public Team getTeam(String name) {
        return teams.get(name);
    }

    /** The team the entry belongs to, or null. */
    public Team getEntryTeam(String entry) {
        return teams.values().stream().filter(team -> team.hasEntry(entry)).findFirst().orElse(null);
    }

    /** Every entry that has a score in some objective. */
    public Set<String> getEntries() {
        Set<String> entries = new LinkedHashSet<>();
        objectives.values().forEach(objective -> entries.addAll(objective.entries()));
        return entries;
    }

    /** Removes the entry's score from every objective. */
    public void resetScores(String entry) {
        objectives.values().forEach(objective -> objective.reset(entry));
    }
}
