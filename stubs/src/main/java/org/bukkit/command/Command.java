// Stand-in for the Paper server API: a named command.
package org.bukkit.command;

/** A command known by its name. */
public abstract class Command {

    private final String name;

    /** A command with the name. */
    protected Command(String name) {
        this.name = name;
    }

    /** The command's name. */
    public String getName() {
        return name;
    }
}
