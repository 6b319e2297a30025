/*
 * Forwards calls from other plugins to the services of the MelrovelPlugin instance stored by init.
 * Every method except registerRole reads that static reference and delegates to a plugin accessor.
 * The registries and services returned are the same objects the plugin uses.
 */
package dev.melrovel.api;

import dev.melrovel.MelrovelPlugin;
import dev.melrovel.game.GameStateMachine;
import dev.melrovel.perks.Perk;
import dev.melrovel.perks.PerkRegistry;
import dev.melrovel.skills.CooldownManager;
import dev.melrovel.skills.SkillRegistry;
import dev.melrovel.skills.SkillTree;
import dev.melrovel.teams.TeamManager;
import dev.melrovel.teams.TeamRole;

/**
 * Static API surface exposed to other plugins.
 */
public final class MelrovelAPI {

    /**
     * Assigned only by init, which MelrovelPlugin calls at the end of onEnable; until then every
     * method except registerRole dereferences null and throws NullPointerException.
     */
    private static MelrovelPlugin plugin;

    /**
     * Throws even when reached through reflection, so no instance of this static class is ever
     * created.
     */
    private MelrovelAPI() {
        throw new UnsupportedOperationException("Static API");
    }

    /**
     * Overwrites any earlier reference, so a later call replaces the plugin that every method
     * reads.
     */
    public static void init(MelrovelPlugin instance) {
        plugin = instance;
    }

    public static void registerPerk(Perk perk) {
        plugin.perks().registry().register(perk);
    }

    public static void registerTree(SkillTree tree) {
        plugin.skills().registry().register(tree);
    }

    /**
     * Calls TeamRole's static register directly, so it works before init and returns whatever that
     * method returns.
     */
    public static TeamRole registerRole(TeamRole role) {
        return TeamRole.register(role);
    }

    public static void registerGameMode(dev.melrovel.modes.GameMode mode) {
        plugin.modes().register(mode);
    }

    public static dev.melrovel.modes.GameModeRegistry gameModes() {
        return plugin.modes();
    }

    public static GameStateMachine stateMachine() {
        return plugin.stateMachine();
    }

    public static TeamManager teams() {
        return plugin.teams();
    }

    public static PerkRegistry perkRegistry() {
        return plugin.perks().registry();
    }

    public static SkillRegistry skillRegistry() {
        return plugin.skills().registry();
    }

    public static CooldownManager cooldowns() {
        return plugin.cooldowns();
    }

    public static dev.melrovel.services.StatsService stats() {
        return plugin.stats();
    }

    public static dev.melrovel.services.SeasonService seasons() {
        return plugin.seasons();
    }

    public static dev.melrovel.unlocks.UnlockService unlocks() {
        return plugin.unlocks();
    }
}
