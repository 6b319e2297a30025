/*
 * Holds perks keyed by their id lower-cased with the root locale, so lookups ignore case.
 * Insertion order is kept, so all() returns perks in registration order.
 */
package dev.melrovel.perks;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/** Реестр доступных перков; id сравниваются без учёта регистра. */
public final class PerkRegistry {

    private final Map<String, Perk> perks = new LinkedHashMap<>();

    public void register(Perk perk) {
        // Registering a second perk whose id differs only in case replaces the first one.
        perks.put(perk.id().toLowerCase(Locale.ROOT), perk);
    }

    public Optional<Perk> byId(String id) {
        return Optional.ofNullable(perks.get(id.toLowerCase(Locale.ROOT)));
    }

    public Collection<Perk> all() {
        return perks.values();
    }

    /** Удаляет все зарегистрированные перки. */
    public void clear() {
        perks.clear();
    }
}
