package dev.melrovel.skills;

import dev.melrovel.MelrovelPlugin;
import dev.melrovel.config.Messages;
import dev.melrovel.events.SkillUnlockEvent;
import dev.melrovel.events.SkillUseEvent;
import dev.melrovel.events.TreeLevelUpEvent;
import dev.melrovel.events.UltimateUseEvent;
import dev.melrovel.game.GameState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * Skill manager. Tracks every player's progression and skill points and runs
 * the unlocking/using of the skills.
 *
 * <p>Progress is kept in memory and is cleared by the {@link #resetAll()} method.
 */
public final class SkillManager {

    private final MelrovelPlugin plugin;
    private final SkillRegistry registry;
    private final CooldownManager cooldowns;
    /**
     * Entries are created on first lookup and removed only by resetAll.
     */
    private final Map<UUID, PlayerProgress> progress = new ConcurrentHashMap<>();

    public SkillManager(MelrovelPlugin plugin, SkillRegistry registry, CooldownManager cooldowns) {
        this.plugin = plugin;
        this.registry = registry;
        this.cooldowns = cooldowns;
    }

    public SkillRegistry registry() { return registry; }

    public CooldownManager cooldowns() { return cooldowns; }

    public PlayerProgress progressOf(UUID playerId) {
        // Read-only queries also create an empty entry for an unseen player.
        return progress.computeIfAbsent(playerId, id -> new PlayerProgress());
    }

    /** The skill tree the player currently follows. */
    public Optional<SkillTree> treeOf(Player player) {
        PlayerProgress progress = progressOf(player.getUniqueId());
        // An unknown tree id also yields empty, through the registry lookup.
        if (progress.treeId() == null) return Optional.empty();
        return registry.byId(progress.treeId());
    }

    /** Node configuration section in `skills.yml`, or null if missing. */
    private ConfigurationSection nodeSection(String treeId, String nodeId) {
        // The path uses the tree id as given, without lower-casing.
        return plugin.configs().skills().getConfigurationSection("trees." + treeId + ".nodes." + nodeId);
    }

    /** Translated tree name for a viewer's language. */
    public String treeName(String treeId, CommandSender viewer) {
        String lang = plugin.languages().of(viewer);
        // Falls back to the tree's base name, then to the tree id itself.
        return plugin.configs().skills().getString(
                "trees." + treeId + ".translations." + lang + ".name",
                plugin.configs().skills().getString("trees." + treeId + ".name", treeId));
    }

    /** Translated node name for a viewer's language. */
    public String nodeName(String treeId, SkillNode node, CommandSender viewer) {
        String lang = plugin.languages().of(viewer);
        // Falls back to the node's display name when no translation exists.
        return plugin.configs().skills().getString(
                "trees." + treeId + ".translations." + lang + ".nodes." + node.id(),
                node.displayName());
    }

    /** Translated node name by node id. */
    public String nodeName(SkillTree tree, String nodeId, CommandSender viewer) {
        // An id not found in the tree is returned unchanged as its own name.
        return tree.nodes().stream().filter(n -> n.id().equals(nodeId)).findFirst()
                .map(n -> nodeName(tree.id(), n, viewer)).orElse(nodeId);
    }

    /** Translated tree lore for a viewer's language. */
    public List<String> treeLore(String treeId, CommandSender viewer) {
        String lang = plugin.languages().of(viewer);
        String path = "trees." + treeId + ".translations." + lang + ".lore";
        FileConfiguration skills = plugin.configs().skills();
        // isList is true for an empty list, so an empty translated lore overrides the base lore; a
        // missing base lore gives an empty list.
        return skills.isList(path) ? skills.getStringList(path)
                : skills.getStringList("trees." + treeId + ".lore");
    }

    /** Translated node lore for a viewer's language. */
    public List<String> nodeLore(String treeId, SkillNode node, CommandSender viewer) {
        String lang = plugin.languages().of(viewer);
        String path = "trees." + treeId + ".translations." + lang + ".nodes-lore." + node.id();
        FileConfiguration skills = plugin.configs().skills();
        return skills.isList(path) ? skills.getStringList(path)
                : skills.getStringList("trees." + treeId + ".nodes." + node.id() + ".lore");
    }

    public int nodeCost(String treeId, String nodeId) {
        ConfigurationSection section = nodeSection(treeId, nodeId);
        // A node with no section can never be afforded, while a missing cost key makes the node
        // free.
        return section == null ? Integer.MAX_VALUE : section.getInt("cost", 0);
    }

    /** Optional parent node id; null means no parent is required. */
    public String nodeParent(String treeId, String nodeId) {
        ConfigurationSection section = nodeSection(treeId, nodeId);
        // Null both when the node section is missing and when it has no parent key.
        return section == null ? null : section.getString("parent");
    }

    /** Free-form numeric values for a node, read from `skills.yml`. */
    public ConfigurationSection nodeValues(String treeId, String nodeId) {
        ConfigurationSection section = nodeSection(treeId, nodeId);
        return section == null ? null : section.getConfigurationSection("values");
    }

    /** Clears the player's tree choice; refused while a game is running. */
    public boolean clearTreeSelection(Player player) {
        // The tree choice stays fixed while a game runs.
        if (plugin.stateMachine().is(GameState.RUNNING)) {
            plugin.messages().sendActionBar(player, "tree-locked-in-game");
            return false;
        }
        // Only the tree choice is cleared; points and unlocked node ids are kept.
        progressOf(player.getUniqueId()).setTreeId(null);
        player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1f, 0.9f);
        return true;
    }

    /**
     * Sets the player's tree. Needs perks and skills enabled in the mode and an owned unlock; a
     * chosen tree stays fixed while a game is running.
     */
    public boolean selectTree(Player player, SkillTree tree) {
        // A first choice is allowed mid-game; only switching is refused, as clearing is.
        if (progressOf(player.getUniqueId()).treeId() != null && plugin.stateMachine().is(GameState.RUNNING)) {
            plugin.messages().sendActionBar(player, "tree-locked-in-game");
            return false;
        }
        if (!plugin.modes().perksAndSkillsEnabled()) {
            plugin.messages().sendActionBar(player, "perks-disabled-in-mode");
            return false;
        }
        if (!plugin.unlocks().has(player, tree)) {
            plugin.messages().sendActionBar(player, "tree-locked");
            return false;
        }
        PlayerProgress progress = progressOf(player.getUniqueId());
        // Points and unlocked node ids carry over when switching trees, since unlocks are stored
        // by node id only.
        progress.setTreeId(tree.id());
        plugin.messages().send(player, "tree-selected",
                Map.of("tree", Messages.strip(treeName(tree.id(), player))));
        player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1f, 1.4f);
        return true;
    }

    /**
     * Tries to unlock a node using skill points. Enforces parent, affordability and duplicates.
     *
     * @return true if the node was freshly unlocked.
     */
    public boolean unlock(Player player, SkillTree tree, SkillNode node) {
        PlayerProgress progress = progressOf(player.getUniqueId());
        // An already unlocked node returns false silently and costs nothing.
        if (progress.isUnlocked(node.id())) return false;

            String parent = nodeParent(tree.id(), node.id());
            // The parent is checked before spending, so a refused unlock never takes points.
            if (parent != null && !progress.isUnlocked(parent)) {
                plugin.messages().sendActionBar(player, "node-requires-parent");
                return false;
            }

            int cost = nodeCost(tree.id(), node.id());
            // spend deducts only when enough points exist; a missing node costs Integer.MAX_VALUE
            // and always fails here.
            if (!progress.spend(cost)) {
                plugin.messages().sendActionBar(player, "not-enough-points",
                        Map.of("cost", String.valueOf(cost)));
                return false;
            }

        progress.unlock(node.id());
        plugin.messages().send(player, "node-unlocked",
                Map.of("node", nodeName(tree.id(), node, player)));
        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1f, 1.2f);
        // Events fire after the unlock, so listeners already see the new node.
        Bukkit.getPluginManager().callEvent(new SkillUnlockEvent(player, tree.id(), node.id()));
        Bukkit.getPluginManager().callEvent(
                new TreeLevelUpEvent(player, tree.id(), treeLevel(tree, progress)));
        return true;
    }

    /** Number of unlocked nodes in a tree (its tree level). */
    private int treeLevel(SkillTree tree, PlayerProgress progress) {
        // Only nodes of this tree count, even though unlocks are shared by node id.
        int level = 0;
        for (SkillNode node : tree.nodes()) {
            if (progress.isUnlocked(node.id())) level++;
        }
        return level;
    }

    /** Ticks every unlocked passive of the player's tree. */
    public void tickPassives(Player player) {
        treeOf(player).ifPresent(tree -> {
            PlayerProgress progress = progressOf(player.getUniqueId());
            for (SkillNode node : tree.nodes()) {
                if (!node.isPassive() || !progress.isUnlocked(node.id())) continue;
                // A new context is built for each node on every tick.
                node.passiveSkill().tick(new SkillContext(plugin, player, nodeValues(tree.id(), node.id())));
            }
        });
    }

    /** First unlocked active (or, if requested, ultimate) node of the player's tree, if any. */
    public Optional<SkillNode> unlockedNode(Player player, boolean ultimate) {
        Optional<SkillTree> tree = treeOf(player);
        if (tree.isEmpty()) return Optional.empty();
        PlayerProgress progress = progressOf(player.getUniqueId());
        for (SkillNode node : tree.get().nodes()) {
            // The first match in insertion order wins, so later nodes of the same kind are never
            // used.
            if (ultimate && node.isUltimate() && progress.isUnlocked(node.id())) return Optional.of(node);
            if (!ultimate && node.isActive() && progress.isUnlocked(node.id())) return Optional.of(node);
        }
        return Optional.empty();
    }

    /** Lists every unlocked passive node of the player's tree. */
    public List<SkillNode> unlockedPassives(Player player) {
        Optional<SkillTree> tree = treeOf(player);
        if (tree.isEmpty()) return List.of();
        PlayerProgress progress = progressOf(player.getUniqueId());
        List<SkillNode> result = new ArrayList<>();
        for (SkillNode node : tree.get().nodes()) {
            if (node.isPassive() && progress.isUnlocked(node.id())) result.add(node);
        }
        return result;
    }

    /** Remaining cooldown (in seconds) for a skill node, zero when ready. */
    public long cooldownRemaining(Player player, SkillNode node) {
        Optional<SkillTree> tree = treeOf(player);
        if (tree.isEmpty()) return 0;
        String key = "skill:" + tree.get().id() + ":" + node.id();
        // Reports 0 once the cooldown has expired.
        return cooldowns.isOnCooldown(player.getUniqueId(), key)
                ? cooldowns.remainingSeconds(player.getUniqueId(), key) : 0;
    }

    /** True when the player has at least one locked, parent-unlocked node they can afford. */
    public boolean hasAffordableUnlock(Player player) {
        Optional<SkillTree> treeOpt = treeOf(player);
        if (treeOpt.isEmpty()) return false;
        SkillTree tree = treeOpt.get();
        PlayerProgress progress = progressOf(player.getUniqueId());
        int points = progress.points();
        // Applies the same parent and cost rules as unlock, but spends nothing.
        for (SkillNode node : tree.nodes()) {
            if (progress.isUnlocked(node.id())) continue;
            String parent = nodeParent(tree.id(), node.id());
            if (parent != null && !progress.isUnlocked(parent)) continue;
            if (nodeCost(tree.id(), node.id()) <= points) return true;
        }
        return false;
    }

    /** Activates the player's active skill, if ready. */
    public void useActive(Player player) {
        execute(player, false);
    }

    public void useUltimate(Player player) {
        execute(player, true);
    }

    private void execute(Player player, boolean ultimate) {
        Optional<SkillTree> treeOpt = treeOf(player);
        Optional<SkillNode> nodeOpt = unlockedNode(player, ultimate);
        // Both lookups are needed because the tree id forms the cooldown key.
        if (treeOpt.isEmpty() || nodeOpt.isEmpty()) {
            plugin.messages().sendActionBar(player, ultimate ? "no-ultimate" : "no-active-skill");
            return;
        }

        SkillNode node = nodeOpt.get();
        String cooldownKey = "skill:" + treeOpt.get().id() + ":" + node.id();
        // The cooldown is checked before the use event, so refused attempts fire no event.
        if (cooldowns.isOnCooldown(player.getUniqueId(), cooldownKey)) {
            long seconds = cooldowns.remainingSeconds(player.getUniqueId(), cooldownKey);
            plugin.messages().sendActionBar(player, "skill-on-cooldown",
                    Map.of("seconds", String.valueOf(seconds)));
            return;
        }

        SkillUseEvent event = new SkillUseEvent(player, node.id(), ultimate);
        Bukkit.getPluginManager().callEvent(event);
        // A cancelled use sends no message and starts no cooldown.
        if (event.isCancelled()) return;

        SkillContext context = new SkillContext(plugin, player, nodeValues(treeOpt.get().id(), node.id()));
        // The default is 30 seconds when the node sets no cooldown-seconds.
        double cooldownSeconds = context.value("cooldown-seconds", 30);
        Map<String, String> skillPlaceholders = Map.of("skill", nodeName(treeOpt.get().id(), node, player));
        if (ultimate) {
            node.ultimateSkill().execute(context);
            plugin.messages().send(player, "ultimate-used", skillPlaceholders);
            player.playSound(player.getLocation(), Sound.ENTITY_ENDER_DRAGON_GROWL, 0.8f, 1.4f);
            Bukkit.getPluginManager().callEvent(new UltimateUseEvent(player, treeOpt.get().id(), node.id()));
        } else {
            node.activeSkill().execute(context);
            plugin.messages().send(player, "skill-used", skillPlaceholders);
            player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 0.8f);
        }
        // The cooldown starts only after the skill ran; if execute throws, none is set.
        cooldowns.set(player.getUniqueId(), cooldownKey, cooldownSeconds);
    }

    /** Wipes every player's skill data and all cooldowns. */
    public void resetAll() {
        // This also drops every player's tree choice and points.
        progress.clear();
        cooldowns.clear();
    }
}
