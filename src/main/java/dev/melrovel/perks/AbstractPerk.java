/*
 * Base for perks that keeps the id and settings given at construction behind final accessors.
 * Subclasses override only the event hooks they need.
 */
package dev.melrovel.perks;

/** Основа для реализаций перков: хранит id и настройки. */
public abstract class AbstractPerk implements Perk {

    private final String id;
    private final PerkSettings settings;

    protected AbstractPerk(String id, PerkSettings settings) {
        this.id = id;
        this.settings = settings;
    }

    @Override
    public final String id() {
        return id;
    }

    @Override
    public final PerkSettings settings() {
        return settings;
    }
}
