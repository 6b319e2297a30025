package dev.melrovel.database;

import java.util.Locale;

/**
 * O recorte do placar: uma temporada e uma modalidade.
 *
 * @param season número da temporada, a partir de 1
 * @param mode   identificador da modalidade, guardado em minúsculas
 */
public record StatsScope(int season, String mode) {

    public StatsScope {
        // Season 0 or below is rejected at construction.
        if (season < 1) {
            throw new IllegalArgumentException("Season must be >= 1, got " + season);
        }
        // Lower-cased so "Classic" and "classic" address the same rows. A null mode throws
        // NullPointerException.
        mode = mode.toLowerCase(Locale.ROOT);
    }

    @Override
    public String toString() {
        return "season " + season + " (" + mode + ")";
    }
}
