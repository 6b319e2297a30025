package dev.melrovel.teams;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * The role a player plays in the current round.
 *
 * <p>Roles live in a registry rather than an enum so that further roles can be registered.
 * Ids are stored and looked up in upper case.
 */
public final class TeamRole {

    private static final Map<String, TeamRole> REGISTRY = new LinkedHashMap<>();

    /**
     * Built-in roles register during class initialization, which works only because REGISTRY is
     * declared above them.
     */
    public static final TeamRole RUNNER = register(new TeamRole("RUNNER", "Runner", true));
    public static final TeamRole HUNTER = register(new TeamRole("HUNTER", "Hunter", true));
    public static final TeamRole SPECTATOR = register(new TeamRole("SPECTATOR", "Spectator", false));

    private final String id;
    private final String displayName;
    private final boolean participant;

    public TeamRole(String id, String displayName, boolean participant) {
        // Root locale keeps the upper-casing independent of the server's default locale.
        this.id = id.toUpperCase(Locale.ROOT);
        this.displayName = displayName;
        this.participant = participant;
    }

    public static TeamRole register(TeamRole role) {
        // An existing id is replaced. The old and new instances still compare equal, since
        // equality is by id.
        REGISTRY.put(role.id, role);
        return role;
    }

    public static Optional<TeamRole> byId(String id) {
        // Case-insensitive. An unknown id gives empty, and a null id throws.
        return Optional.ofNullable(REGISTRY.get(id.toUpperCase(Locale.ROOT)));
    }

    /** Everything registered, in registration order. */
    public static Collection<TeamRole> values() {
        // A live view, so roles registered later also appear here.
        return REGISTRY.values();
    }

    public String id() {
        return id;
    }

    public String displayName() {
        return displayName;
    }

    /** Whether this role takes part in the round; spectators do not. */
    public boolean isParticipant() {
        return participant;
    }

    // Two instances with the same id are the same role.

    @Override
    public boolean equals(Object other) {
        // Consistent with hashCode. Display name and participant flag are ignored.
        return other instanceof TeamRole role && role.id.equals(this.id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
