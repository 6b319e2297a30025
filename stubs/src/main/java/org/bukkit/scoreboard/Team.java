// Stand-in for the Paper server API: a scoreboard team, here used for its entries' prefix.
package org.bukkit.scoreboard;

import java.util.HashSet;
import java.util.Set;
import net.kyori.adventure.text.Component;

/** A team: entries and the prefix shown before them. */
public final class Team {

    private final Set<String> entries = new HashSet<>();
    private Component prefix = Component.empty();

    Team() {
    }

    /** Adds an entry (a player name or any text). */
    public void addEntry(String entry) {
        entries.add(entry);
    }

    /** Whether the entry belongs to this team. */
    public boolean hasEntry(String entry) {
        return entries.contains(entry);
    }

    /** The prefix. */
    public Component prefix() {
        return prefix;
    }

    /** Sets the prefix. */
    public void prefix(Component prefix) {
        this.prefix = prefix;
    }
}
