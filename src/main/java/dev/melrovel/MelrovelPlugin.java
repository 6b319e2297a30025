/*
 * Starts the plugin's services in dependency order on enable, wires up listeners and commands, and
 * stops the services on disable. onEnable builds config and messages first, then perks, skill
 * trees, game modes, seasons, stats and unlocks, then the display services, and GameManager last.
 * Later constructors receive this plugin, so they can read earlier fields through the accessors.
 * Each service sits in one field that is assigned only in onEnable. The accessor methods return
 * those fields, and the API facade hands them to other plugins. onDisable allows for fields that
 * an incomplete enable left null.
 */
package dev.melrovel;

import dev.melrovel.commands.MelrovelCommand;
import dev.melrovel.config.ConfigManager;
import dev.melrovel.config.LanguageService;
import dev.melrovel.config.Messages;
import dev.melrovel.game.GameManager;
import dev.melrovel.game.GameStateMachine;
import dev.melrovel.gui.MenuListener;
import dev.melrovel.gui.PerkMenu;
import dev.melrovel.gui.SkillTreeMenu;
import dev.melrovel.listeners.CombatListener;
import dev.melrovel.listeners.GameListener;
import dev.melrovel.listeners.ProgressionListener;
import dev.melrovel.modes.ClassicMode;
import dev.melrovel.modes.EvolvedMode;
import dev.melrovel.modes.GameModeRegistry;
import dev.melrovel.modes.GlassCannonMode;
import dev.melrovel.modes.HardcoreHuntersMode;
import dev.melrovel.modes.ItemBanMode;
import dev.melrovel.modes.PerkRouletteMode;
import dev.melrovel.modes.TimeLimitMode;
import dev.melrovel.perks.PerkManager;
import dev.melrovel.perks.PerkRegistry;
import dev.melrovel.perks.PerkSettings;
import dev.melrovel.perks.impl.AlchemistPerk;
import dev.melrovel.perks.impl.ArcherPerk;
import dev.melrovel.perks.impl.AssassinPerk;
import dev.melrovel.perks.impl.BeastmasterPerk;
import dev.melrovel.perks.impl.BerserkerPerk;
import dev.melrovel.perks.impl.BlacksmithPerk;
import dev.melrovel.perks.impl.ChameleonPerk;
import dev.melrovel.perks.impl.EndermanPerk;
import dev.melrovel.perks.impl.ExecutionerPerk;
import dev.melrovel.perks.impl.ExplorerPerk;
import dev.melrovel.perks.impl.GuardianAngelPerk;
import dev.melrovel.perks.impl.HexPerk;
import dev.melrovel.perks.impl.MinerPerk;
import dev.melrovel.perks.impl.PhoenixPerk;
import dev.melrovel.perks.impl.RallyPerk;
import dev.melrovel.perks.impl.ScoutPerk;
import dev.melrovel.perks.impl.TankPerk;
import dev.melrovel.perks.impl.TrackerPerk;
import dev.melrovel.perks.impl.VampirePerk;
import dev.melrovel.services.BossBarService;
import dev.melrovel.services.CompassService;
import dev.melrovel.services.HeadstartService;
import dev.melrovel.services.ModeConfigService;
import dev.melrovel.services.ProgressionService;
import dev.melrovel.services.SeasonService;
import dev.melrovel.services.SidebarService;
import dev.melrovel.services.SkillBookService;
import dev.melrovel.services.StatsService;
import dev.melrovel.services.TabListService;
import dev.melrovel.skills.CooldownManager;
import dev.melrovel.skills.SkillManager;
import dev.melrovel.skills.SkillRegistry;
import dev.melrovel.skills.trees.AlchemistTree;
import dev.melrovel.skills.trees.EngineerTree;
import dev.melrovel.skills.trees.ExplorerTree;
import dev.melrovel.skills.trees.HunterTree;
import dev.melrovel.skills.trees.SkyTree;
import dev.melrovel.skills.trees.SurvivorTree;
import dev.melrovel.skills.trees.WarriorTree;
import dev.melrovel.teams.RoleService;
import dev.melrovel.teams.TeamManager;
import dev.melrovel.teams.TeamRole;
import dev.melrovel.unlocks.UnlockService;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entrypoint. Owns service lifecycle and exposes every service through
 * typed accessors, which the {@code api.MelrovelAPI} facade hands out.
 */
public final class MelrovelPlugin extends JavaPlugin {

    // --- foundation ---
    private ConfigManager configManager;
    private LanguageService languageService;
    private Messages messages;
    private GameStateMachine stateMachine;
    private TeamManager teamManager;
    private RoleService roleService;

    // --- gameplay ---
    private CooldownManager cooldownManager;
    private PerkManager perkManager;
    private SkillManager skillManager;

    // --- services ---
    private GameManager gameManager;
    private CompassService compassService;
    private SidebarService sidebarService;
    private TabListService tabListService;
    private SkillBookService skillBookService;
    private BossBarService bossBarService;
    private HeadstartService headstartService;
    private ProgressionService progressionService;
    private StatsService statsService;
    private SeasonService seasonService;
    private GameModeRegistry gameModeRegistry;
    private ModeConfigService modeConfigService;
    private UnlockService unlockService;

    @Override
    public void onEnable() {
        // Config must come first. LanguageService reads from it, Messages reads from
        // LanguageService, and perkSettings below reads perk sections from it. Moving these lines
        // would pass null values along.
        this.configManager = new ConfigManager(this);
        this.languageService = new LanguageService(configManager);
        this.messages = new Messages(languageService);
        this.stateMachine = new GameStateMachine();
        this.teamManager = new TeamManager();
        this.roleService = new RoleService(this);
        this.cooldownManager = new CooldownManager();

        // registerDefaultPerks fills this registry only after PerkManager is constructed, so the
        // manager is given the registry while it is still empty.
        PerkRegistry perkRegistry = new PerkRegistry();
        this.perkManager = new PerkManager(this, perkRegistry);
        registerDefaultPerks(perkRegistry);

        // All seven trees are registered before SkillManager is built. SkillManager also receives
        // the shared CooldownManager created above.
        SkillRegistry skillRegistry = new SkillRegistry();
        skillRegistry.register(new WarriorTree());
        skillRegistry.register(new ExplorerTree());
        skillRegistry.register(new AlchemistTree());
        skillRegistry.register(new EngineerTree());
        skillRegistry.register(new SurvivorTree());
        skillRegistry.register(new HunterTree());
        skillRegistry.register(new SkyTree());
        this.skillManager = new SkillManager(this, skillRegistry, cooldownManager);

        // game modes, seasons, stats and unlocks
        this.gameModeRegistry = new GameModeRegistry(this);
        gameModeRegistry.register(new ClassicMode());
        gameModeRegistry.register(new EvolvedMode());
        gameModeRegistry.register(new TimeLimitMode());
        gameModeRegistry.register(new HardcoreHuntersMode(this));
        gameModeRegistry.register(new ItemBanMode(this));
        gameModeRegistry.register(new PerkRouletteMode());
        gameModeRegistry.register(new GlassCannonMode(this));
        this.modeConfigService = new ModeConfigService(this);
        // Activation comes after every built-in registration, so the configured initial id can
        // name any of the seven modes above. Modes added later through MelrovelAPI are not present
        // yet at this point.
        gameModeRegistry.setActive(modeConfigService.initialModeId());
        // SeasonService must exist before StatsService. StatsService's storage is opened by
        // StorageFactory and scoped with the value from seasonService.scope().
        this.seasonService = new SeasonService(this);
        this.statsService = new StatsService(this, dev.melrovel.database.StorageFactory.create(this),
                seasonService.scope());
        this.unlockService = new UnlockService(this);

        // gameplay services
        this.compassService = new CompassService(this);
        this.sidebarService = new SidebarService(this);
        this.tabListService = new TabListService(this);
        this.skillBookService = new SkillBookService(this);
        this.bossBarService = new BossBarService(this);
        this.headstartService = new HeadstartService(this);
        this.progressionService = new ProgressionService(this);

        // GameManager is built last among the services. While it is being constructed, every
        // accessor except game() returns an assigned service.
        this.gameManager = new GameManager(this);

        // listeners
        getServer().getPluginManager().registerEvents(new GameListener(this), this);
        getServer().getPluginManager().registerEvents(new CombatListener(this), this);
        getServer().getPluginManager().registerEvents(new ProgressionListener(this), this);
        getServer().getPluginManager().registerEvents(new MenuListener(), this);

        // commands
        PluginCommand melrovel = getCommand("melrovel");
        if (melrovel != null) {
            MelrovelCommand root = new MelrovelCommand(this);
            melrovel.setExecutor(root);
            melrovel.setTabCompleter(root);
        }
        registerRoleCommand("runner", TeamRole.RUNNER);
        registerRoleCommand("hunter", TeamRole.HUNTER);
        registerRoleCommand("spectator", TeamRole.SPECTATOR);
        // Each lambda builds a new menu for the player it is applied to, instead of sharing one
        // menu instance.
        registerMenuCommand("perks", (p) -> new PerkMenu(this, p));
        registerMenuCommand("skills", (p) -> new SkillTreeMenu(this, p));

        // Only the sidebar and tab list are started here. onDisable also calls stop on the
        // compass, headstart and boss bar services.
        sidebarService.start();
        tabListService.start();

        // The listener is attached after everything else, so only transitions fired from here on
        // are logged, in the form "Game state: A -> B".
        stateMachine.onTransition((from, to) ->
                getLogger().info("Game state: " + from + " -> " + to));

        // Done last so the API only sees a fully built plugin; any MelrovelAPI call that reads the
        // plugin before this point hits null.
        dev.melrovel.api.MelrovelAPI.init(this);
        getLogger().info("Enabled.");
    }

    /**
     * Binds one command name to a RoleCommand for the given role. The three calls above cover
     * RUNNER, HUNTER and SPECTATOR.
     */
    private void registerRoleCommand(String name, TeamRole role) {
        PluginCommand cmd = getCommand(name);
        if (cmd != null) cmd.setExecutor(new dev.melrovel.commands.RoleCommand(this, role));
    }

    /**
     * Binds a command name to a MenuCommand that receives the factory, so no menu is built at
     * registration time.
     */
    private void registerMenuCommand(String name,
                                      java.util.function.Function<org.bukkit.entity.Player, dev.melrovel.gui.Menu> factory) {
        PluginCommand cmd = getCommand(name);
        if (cmd != null) cmd.setExecutor(new dev.melrovel.commands.MenuCommand(this, factory));
    }

    /**
     * Builds each built-in perk with a settings section looked up by a fixed id; for example, the
     * Tank perk reads perks.tank. Enderman, Alchemist, Tracker, GuardianAngel and Rally also
     * receive the plugin. Perks are registered in the order of these calls.
     */
    private void registerDefaultPerks(PerkRegistry registry) {
        registry.register(new MinerPerk(perkSettings("miner")));
        registry.register(new TankPerk(perkSettings("tank")));
        registry.register(new EndermanPerk(this, perkSettings("enderman")));
        registry.register(new ExplorerPerk(perkSettings("explorer")));
        registry.register(new AssassinPerk(perkSettings("assassin")));
        registry.register(new BeastmasterPerk(perkSettings("beastmaster")));
        registry.register(new AlchemistPerk(this, perkSettings("alchemist")));
        registry.register(new TrackerPerk(this, perkSettings("tracker")));

        registry.register(new BerserkerPerk(perkSettings("berserker")));
        registry.register(new VampirePerk(perkSettings("vampire")));
        registry.register(new ScoutPerk(perkSettings("scout")));
        registry.register(new ArcherPerk(perkSettings("archer")));
        registry.register(new BlacksmithPerk(perkSettings("blacksmith")));
        registry.register(new ChameleonPerk(perkSettings("chameleon")));
        registry.register(new GuardianAngelPerk(this, perkSettings("guardian_angel")));
        registry.register(new PhoenixPerk(perkSettings("phoenix")));
        registry.register(new RallyPerk(this, perkSettings("rally")));
        registry.register(new ExecutionerPerk(perkSettings("executioner")));
        registry.register(new HexPerk(perkSettings("hex")));
    }

    /**
     * Returns settings for perks.<id>, creating an empty section in the loaded perks config when
     * it is missing, so a perk never gets a null section. For the id guardian_angel the path is
     * perks.guardian_angel. Nothing here writes the created section to disk.
     */
    private PerkSettings perkSettings(String id) {
        ConfigurationSection section = configManager.perks().getConfigurationSection("perks." + id);
        if (section == null) {
            section = configManager.perks().createSection("perks." + id);
        }
        return new PerkSettings(id, section);
    }

    /**
     * Each stop call is null-guarded because a failure partway through onEnable can leave later
     * fields unassigned.
     */
    @Override
    public void onDisable() {
        if (compassService != null) compassService.stop();
        if (headstartService != null) headstartService.stop();
        if (bossBarService != null) bossBarService.stop();
        if (sidebarService != null) sidebarService.stop();
        if (tabListService != null) tabListService.stop();
        // cancelTasks removes every scheduler task this plugin owns, and it runs only after the
        // services are stopped. Stats are saved after that, as the last step.
        getServer().getScheduler().cancelTasks(this);
        if (statsService != null) statsService.saveSync();
        getLogger().info("Disabled.");
    }

    // --- accessors ---

    public ConfigManager configs() { return configManager; }
    public LanguageService languages() { return languageService; }
    public Messages messages() { return messages; }
    public GameStateMachine stateMachine() { return stateMachine; }
    public TeamManager teams() { return teamManager; }
    public RoleService roles() { return roleService; }
    public CooldownManager cooldowns() { return cooldownManager; }
    public PerkManager perks() { return perkManager; }
    public SkillManager skills() { return skillManager; }
    public GameManager game() { return gameManager; }
    public CompassService compass() { return compassService; }
    public SidebarService sidebar() { return sidebarService; }
    public TabListService tab() { return tabListService; }
    public SkillBookService skillBook() { return skillBookService; }
    public BossBarService bossbar() { return bossBarService; }
    public HeadstartService headstart() { return headstartService; }
    public ProgressionService progression() { return progressionService; }
    public StatsService stats() { return statsService; }
    public SeasonService seasons() { return seasonService; }
    public GameModeRegistry modes() { return gameModeRegistry; }
    public ModeConfigService modeConfig() { return modeConfigService; }
    public UnlockService unlocks() { return unlockService; }
}
