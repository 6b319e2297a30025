package dev.melrovel.teams;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * In-memory role assignments for the current round. {@link #clear()} drops all of them.
 */
public final class TeamManager {

    /**
     * No entry reads as spectator. Setting SPECTATOR stores an entry rather than removing one.
     */
    private final Map<UUID, TeamRole> roles = new ConcurrentHashMap<>();

    /** Assigns a role. Pass {@link TeamRole#SPECTATOR} to remove a player from the game. */
    public void setRole(UUID playerId, TeamRole role) {
        // Overwrites any earlier role for this player.
        roles.put(playerId, role);
    }

    /** Returns {@link TeamRole#SPECTATOR} for anyone not assigned — never {@code null}. */
    public TeamRole getRole(UUID playerId) {
        return roles.getOrDefault(playerId, TeamRole.SPECTATOR);
    }

    public boolean hasRole(UUID playerId, TeamRole role) {
        // TeamRole equality is by id, so a separately built role with the same id matches.
        return getRole(playerId).equals(role);
    }

    /** Only players currently on the server, not everyone ever assigned. */
    public List<Player> getOnlinePlayers(TeamRole role) {
        return Bukkit.getOnlinePlayers().stream()
                .filter(p -> hasRole(p.getUniqueId(), role))
                .map(p -> (Player) p)
                .toList();
    }

    /** All online runners; there can be several. */
    public List<Player> getRunners() {
        return getOnlinePlayers(TeamRole.RUNNER);
    }

    /** The first online runner, or empty if there is none. */
    public Optional<Player> getRunner() {
        // First in the server's online-player order.
        return getRunners().stream().findFirst();
    }

    /**
     * The closest online runner in {@code from}'s world, or empty if none is in that world.
     */
    public Optional<Player> nearestRunner(Player from) {
        // Other worlds are filtered out because Location.distanceSquared throws for different
        // worlds. Squared distance ranks the same as distance.
        return getRunners().stream()
                .filter(runner -> runner.getWorld().equals(from.getWorld()))
                .min(Comparator.comparingDouble(
                        runner -> runner.getLocation().distanceSquared(from.getLocation())));
    }

    public void clear() {
        // Afterwards every player reads as spectator.
        roles.clear();
    }
}
