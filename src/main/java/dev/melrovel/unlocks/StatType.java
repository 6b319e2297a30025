package dev.melrovel.unlocks;

import dev.melrovel.database.models.PlayerStats;

import java.util.Arrays;
import java.util.Locale;
import java.util.Optional;
import java.util.function.ToDoubleFunction;

/**
 * A statistic an unlock can be gated on.
 *
 * <p>Each type reads a value from {@link PlayerStats}.
 */
public enum StatType {

    WINS("wins", PlayerStats::wins),
    LOSSES("losses", PlayerStats::losses),
    /**
     * Derived, not stored: 3 wins and 2 losses count as 5 games.
     */
    GAMES_PLAYED("games-played", s -> s.wins() + s.losses()),

    KILLS("kills", PlayerStats::kills),
    DEATHS("deaths", PlayerStats::deaths),
    DRAGONS("dragons", PlayerStats::dragonsKilled),

    DAMAGE_DEALT("damage-dealt", PlayerStats::damageDealt),
    DAMAGE_TAKEN("damage-taken", PlayerStats::damageTaken),

    /** Stored in seconds, compared in minutes. */
    MINUTES_PLAYED("minutes-played", s -> s.timePlayedSeconds() / 60.0);

    private final String key;
    private final ToDoubleFunction<PlayerStats> reader;

    StatType(String key, ToDoubleFunction<PlayerStats> reader) {
        this.key = key;
        this.reader = reader;
    }

    public String key() {
        return key;
    }

    public double of(PlayerStats stats) {
        return reader.applyAsDouble(stats);
    }

    /** Message key for the statistic's label. */
    public String labelKey() {
        // For example, damage-dealt gives unlock.stat.damage-dealt.
        return "unlock.stat." + key;
    }

    /** Looks up a type by its config key, ignoring case. */
    public static Optional<StatType> byKey(String key) {
        // Keys are lower case, so "WINS" and "Wins" both match.
        String normalized = key.toLowerCase(Locale.ROOT);
        return Arrays.stream(values())
                .filter(type -> type.key.equals(normalized))
                .findFirst();
    }
}
