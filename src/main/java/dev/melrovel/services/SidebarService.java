/*
 * Each online player gets a private sidebar scoreboard, redrawn on a timer. createBoard builds the
 * objective and fifteen teams, each holding one hidden entry. update then fills the rows:
 * buildLines produces the text, and each row's team prefix carries one line while the score sets
 * its position. Lines come from the message files per viewer, so one tick can show different text
 * to different players. start and stop own the timer, and stop also hands every player back the
 * main scoreboard.
 */
package dev.melrovel.services;

import dev.melrovel.MelrovelPlugin;
import dev.melrovel.game.GameState;
import dev.melrovel.skills.PlayerProgress;
import dev.melrovel.skills.SkillNode;
import dev.melrovel.teams.TeamRole;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.Criteria;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * Per-player sidebar scoreboard with a fixed set of lines that react to game
 * state, mode, role and perk/skill selections.
 */
public final class SidebarService {

    /**
     * Both createBoard and update walk exactly this many rows, and fifteen is the most a sidebar
     * shows; buildLines yields at most fourteen.
     */
    private static final int MAX_LINES = 15;
    /**
     * Divider lines go in as fixed text rather than message keys, but they are parsed like every
     * other line.
     */
    private static final String DIVIDER_TOP = "&8&m               ";
    private static final String DIVIDER_MID = "&7&m               ";

    private final MelrovelPlugin plugin;
    /**
     * Each board is created once per player and reused, so the teams and objective registered in
     * createBoard persist across updates.
     */
    private final Map<UUID, Scoreboard> boards = new ConcurrentHashMap<>();
    /**
     * Null whenever the timer is not running; stop relies on that to know whether there is
     * anything to cancel.
     */
    private BukkitTask task;

    public SidebarService(MelrovelPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Calling stop first means a restart never leaves two timers running; the interval defaults to
     * 20 ticks and is used both as the first delay and as the period.
     */
    public void start() {
        stop();
        long interval = plugin.configs().config().getLong("sidebar.update-interval-ticks", 20L);
        task = plugin.getServer().getScheduler().runTaskTimer(plugin, this::updateAll, interval, interval);
    }

    private void updateAll() {
        // Boards of players who left are dropped, so the map holds only online players.
        boards.keySet().removeIf(id -> Bukkit.getPlayer(id) == null);
        Bukkit.getOnlinePlayers().forEach(this::update);
    }

    public void update(Player player) {
        // A board is created lazily the first time a player is updated, whether that comes from
        // the timer or from a direct call.
        Scoreboard board = boards.computeIfAbsent(player.getUniqueId(), id -> createBoard());
        // Assigned only when different, so a player whose scoreboard was replaced elsewhere is
        // switched back on the next tick.
        if (player.getScoreboard() != board) {
            player.setScoreboard(board);
        }

        Objective objective = board.getObjective("melrovel");
        // Returns without drawing if the objective was unregistered from this board.
        if (objective == null) {
            return;
        }

        // The title is re-read from config on every update, so a config reload shows up without
        // rebuilding boards.
        objective.displayName(plugin.messages().parse(
                plugin.configs().config().getString("sidebar.title", "&5&lMELROVEL")));

        List<String> lines = buildLines(player);
        // Every row slot is visited, not just the filled ones, so rows left over from a longer
        // previous frame get cleared.
        for (int i = 0; i < MAX_LINES; i++) {
            Team team = board.getTeam("line" + i);
            if (team == null) {
                continue;
            }
            String entry = entryFor(i);
            if (i < lines.size()) {
                team.prefix(plugin.messages().parse(lines.get(i)));
                // Scores count down so the first line sorts to the top; with 4 lines, rows 0–3 get
                // scores 4, 3, 2, 1.
                objective.getScore(entry).setScore(lines.size() - i);
            } else {
                // Resetting the score hides the row; the team and its entry stay registered for
                // later frames.
                board.resetScores(entry);
            }
        }
    }

    /**
     * Four common lines always come first: mode, then time or state, then runners and hunters.
     * Participants get five more, and a chosen tree adds four. Then comes one hint, so the longest
     * frame is 4 + 5 + 4 + 1 = 14 lines, which fits MAX_LINES.
     */
    private List<String> buildLines(Player player) {
        UUID id = player.getUniqueId();
        TeamRole role = plugin.teams().getRole(id);
        boolean running = plugin.stateMachine().is(GameState.RUNNING);

        List<String> lines = new ArrayList<>();

        long elapsed = plugin.game().elapsedSeconds();
        // Minutes are not wrapped into hours: 125 seconds gives "02:05" and 3700 seconds gives
        // "61:40".
        String time = String.format("%02d:%02d", elapsed / 60, elapsed % 60);

        List<Player> runners = plugin.teams().getRunners();
        int hunters = plugin.teams().getOnlinePlayers(TeamRole.HUNTER).size();

        lines.add(raw(player, "sidebar.mode", Map.of("mode", modeName(player))));
        if (running) {
            lines.add(raw(player, "sidebar.time", Map.of("time", time)));
        } else {
            lines.add(raw(player, "sidebar.state", Map.of("state", stateLabel(player, plugin.stateMachine().current()))));
        }
        lines.add(runnerLine(player, runners));
        lines.add(raw(player, "sidebar.hunters", Map.of("count", String.valueOf(hunters))));

        // Non-participants stop at the four common lines.
        if (!role.isParticipant()) {
            return lines;
        }

        String language = plugin.languages().of(player);
        PlayerProgress progress = plugin.skills().progressOf(id);
        String none = raw(player, "sidebar.none");

        String perkName = plugin.perks().getEquipped(id)
                .map(perk -> perk.settings().name(language))
                .orElse(none);
        // A player with no chosen tree shows the localized "none" text rather than a tree name.
        String treeName = progress.treeId() == null
                ? none
                : plugin.skills().treeName(progress.treeId(), player);

        lines.add(DIVIDER_TOP);
        lines.add(raw(player, "sidebar.role", Map.of("role", role.displayName())));
        lines.add(raw(player, "sidebar.perk", Map.of("perk", perkName)));
        lines.add(raw(player, "sidebar.tree", Map.of("tree", treeName)));
        lines.add(raw(player, "sidebar.points", Map.of("points", String.valueOf(progress.points()))));

        // The skill section depends on the tree, so it is skipped entirely until a tree is chosen.
        if (progress.treeId() != null) {
            lines.add(DIVIDER_MID);
            List<SkillNode> passives = plugin.skills().unlockedPassives(player);
            // Passive names are joined with colour codes between them, so the whole list ends up
            // on one sidebar line.
            String passiveText = passives.isEmpty()
                    ? none
                    : passives.stream()
                            .map(node -> plugin.skills().nodeName(progress.treeId(), node, player))
                            .collect(Collectors.joining("&7, &f"));
            lines.add(raw(player, "sidebar.passive", Map.of("skills", passiveText)));
            lines.add(raw(player, "sidebar.active",
                    Map.of("skill", skillStatus(player, plugin.skills().unlockedNode(player, false)))));
            lines.add(raw(player, "sidebar.ultimate",
                    Map.of("skill", skillStatus(player, plugin.skills().unlockedNode(player, true)))));
        }

        // Only one hint shows at a time. Choosing a tree takes priority over the unlock hint, and
        // neither appears when a tree exists but nothing is affordable.
        if (progress.treeId() == null) {
            lines.add(raw(player, "sidebar.hint-tree"));
        } else if (plugin.skills().hasAffordableUnlock(player)) {
            lines.add(raw(player, "sidebar.hint-unlock"));
        }

        return lines;
    }

    /**
     * Shows "-" while no mode is active; otherwise the mode's name is looked up per viewer under
     * its id.
     */
    private String modeName(Player viewer) {
        return plugin.modes().active()
                .map(mode -> raw(viewer, "modes." + mode.id() + ".name"))
                .orElse("-");
    }

    /**
     * Zero runners get a fixed message, one runner is named, and two or more show only the count.
     */
    private String runnerLine(Player viewer, List<Player> runners) {
        if (runners.isEmpty()) {
            return raw(viewer, "sidebar.runner-none");
        }
        if (runners.size() == 1) {
            return raw(viewer, "sidebar.runner", Map.of("runner", runners.get(0).getName()));
        }
        return raw(viewer, "sidebar.runners", Map.of("count", String.valueOf(runners.size())));
    }

    private String skillStatus(Player player, Optional<SkillNode> node) {
        if (node.isEmpty()) {
            return raw(player, "sidebar.skill-locked");
        }
        String treeId = plugin.skills().progressOf(player.getUniqueId()).treeId();
        long cooldown = plugin.skills().cooldownRemaining(player, node.get());
        // Any positive remaining cooldown shows its seconds; zero or below counts as ready.
        String state = cooldown > 0
                ? raw(player, "sidebar.skill-cooldown", Map.of("seconds", String.valueOf(cooldown)))
                : raw(player, "sidebar.skill-ready");
        return raw(player, "sidebar.skill-status", Map.of(
                "skill", plugin.skills().nodeName(treeId, node.get(), player),
                "state", state));
    }

    private String stateLabel(Player viewer, GameState state) {
        // Every state not listed, ending included, falls through to the ending label.
        return switch (state) {
            case LOBBY -> raw(viewer, "sidebar.state-lobby");
            case COUNTDOWN -> raw(viewer, "sidebar.state-countdown");
            case STARTING -> raw(viewer, "sidebar.state-starting");
            case RUNNING -> raw(viewer, "sidebar.state-running");
            default -> raw(viewer, "sidebar.state-ending");
        };
    }

    private String raw(Player viewer, String key) {
        return plugin.messages().raw(viewer, key);
    }

    private String raw(Player viewer, String key, Map<String, String> placeholders) {
        return plugin.messages().raw(viewer, key, placeholders);
    }

    private Scoreboard createBoard() {
        Scoreboard board = Bukkit.getScoreboardManager().getNewScoreboard();
        // The "MELROVEL" text is a placeholder. update replaces the display name from config on
        // every tick.
        Objective objective = board.registerNewObjective("melrovel", Criteria.DUMMY,
                Component.text("MELROVEL"));
        objective.setDisplaySlot(DisplaySlot.SIDEBAR);
        // Each row gets its own team and fixed entry, so text changes go through the team prefix
        // instead of renaming scores.
        for (int i = 0; i < MAX_LINES; i++) {
            Team team = board.registerNewTeam("line" + i);
            team.addEntry(entryFor(i));
        }
        return board;
    }

    /**
     * Index 0–14 becomes a single hex digit wrapped in formatting codes, so the fifteen entries
     * are distinct and carry no visible name of their own.
     */
    private String entryFor(int index) {
        return "\u00a7" + Integer.toHexString(index) + "\u00a7r";
    }

    public void stop() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        // Dropping the boards makes the next start build fresh ones, and every online player is
        // put back on the main scoreboard.
        boards.clear();
        Bukkit.getOnlinePlayers().forEach(
                player -> player.setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard()));
    }
}
