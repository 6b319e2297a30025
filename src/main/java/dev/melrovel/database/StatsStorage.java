package dev.melrovel.database;

import dev.melrovel.database.models.PlayerStats;

import java.util.Map;
import java.util.UUID;

/**
 * Persistência do placar, particionado por {@link StatsScope}.
 */
public interface StatsStorage {

    /** Statistics for every player in the given scope (empty when none exist). */
    Map<UUID, PlayerStats> loadAll(StatsScope scope);

    /** Career statistics, aggregated across every season and mode. */
    Map<UUID, PlayerStats> loadCareer();

    /** Persists all records of one scope in a single batch. */
    void saveAll(StatsScope scope, Map<UUID, PlayerStats> stats);

    /** Removes one player's statistics from a scope. */
    void delete(StatsScope scope, UUID playerId);

    /** Removes every statistics record of a scope. */
    void clear(StatsScope scope);
}
