/*
 * Routes each /melrovel subcommand, chosen by its first argument, to a private handler, and
 * suggests completions for the first two arguments. Handlers first check their gates through
 * requireAdmin, requirePlayer or requireLobby, then call a plugin service and report back through
 * message keys. Missing or malformed arguments fall back to the help list, so onCommand always
 * returns true. Role, season and reset changes need the lobby state, while a tree change is
 * blocked during a running match only for players who already picked one.
 */
package dev.melrovel.commands;

import dev.melrovel.MelrovelPlugin;
import dev.melrovel.database.StatsScope;
import dev.melrovel.game.GameState;
import dev.melrovel.gui.ModeMenu;
import dev.melrovel.gui.PerkMenu;
import dev.melrovel.gui.SkillTreeMenu;
import dev.melrovel.gui.StatsMenu;
import dev.melrovel.modes.GameMode;
import dev.melrovel.services.SeasonService;
import dev.melrovel.skills.SkillTree;
import dev.melrovel.teams.TeamRole;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Handles every /melrovel subcommand and its tab completion. Subcommand names match in any letter
 * case, and errors go to the sender as message keys rather than as the command's usage text.
 */
public final class MelrovelCommand implements CommandExecutor, TabCompleter {

    private final MelrovelPlugin plugin;

    public MelrovelCommand(MelrovelPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }
        // The text is lowercased with Locale.ROOT so matching doesn't depend on the server's
        // default locale, and any unknown word falls to the help list.
        switch (args[0].toLowerCase(Locale.ROOT)) {
            case "start" -> handleStart(sender);
            case "stop" -> handleStop(sender);
            case "runner" -> handleRole(sender, args, TeamRole.RUNNER);
            case "hunter" -> handleRole(sender, args, TeamRole.HUNTER);
            case "spectator" -> handleRole(sender, args, TeamRole.SPECTATOR);
            case "perks" -> handlePerks(sender);
            case "skills" -> handleSkills(sender);
            case "stats" -> handleStats(sender);
            case "tree" -> handleTree(sender, args);
            case "points" -> handlePoints(sender);
            case "addpoints" -> handleAddPoints(sender, args);
            case "season" -> handleSeason(sender, args);
            case "reset" -> handleReset(sender, args);
            case "mode" -> handleMode(sender, args);
            default -> sendHelp(sender);
        }
        // Returning true in every case keeps Bukkit from also printing the registered usage text,
        // since each error path has already sent its own message.
        return true;
    }

    /**
     * Sends no-permission and returns false when the sender lacks melrovel.admin, and each caller
     * returns at once on false.
     */
    private boolean requireAdmin(CommandSender sender) {
        if (!sender.hasPermission("melrovel.admin")) {
            plugin.messages().send(sender, "no-permission");
            return false;
        }
        return true;
    }

    /**
     * Returns null after sending only-players for any non-player sender, such as the console, so
     * callers must check for null before using the result.
     */
    private Player requirePlayer(CommandSender sender) {
        if (sender instanceof Player player) {
            return player;
        }
        plugin.messages().send(sender, "only-players");
        return null;
    }

    private void handleStart(CommandSender sender) {
        if (!requireAdmin(sender)) {
            return;
        }
        // startBlocker yields a message key explaining why the game can't start, and start runs
        // only when that result is empty.
        plugin.game().startBlocker(sender).ifPresentOrElse(
                reason -> plugin.messages().send(sender, reason),
                () -> plugin.game().start());
    }

    private void handleStop(CommandSender sender) {
        if (!requireAdmin(sender)) {
            return;
        }
        // forceStop returning false is reported as game-not-running.
        if (!plugin.game().forceStop()) {
            plugin.messages().send(sender, "game-not-running");
        }
    }

    private void handleRole(CommandSender sender, String[] args, TeamRole role) {
        if (!requireAdmin(sender)) {
            return;
        }
        // The lobby check comes before the argument check, so even a bare /melrovel runner during
        // a match reports the lock rather than the help list.
        if (!plugin.stateMachine().is(GameState.LOBBY)) {
            plugin.messages().send(sender, "role-locked-in-game");
            return;
        }
        if (args.length < 2) {
            sendHelp(sender);
            return;
        }
        // getPlayerExact only matches an online player's full name, so an offline or partial name
        // ends in the only-players message.
        Player target = Bukkit.getPlayerExact(args[1]);
        if (target == null) {
            plugin.messages().send(sender, "only-players");
            return;
        }
        plugin.roles().assign(target, role);
        // The change is announced to every player, not just to the sender.
        plugin.messages().broadcast("role-set", Map.of(
                "player", target.getName(),
                "role", role.displayName()));
    }

    private void handlePerks(CommandSender sender) {
        Player player = requirePlayer(sender);
        if (player == null) {
            return;
        }
        // Both menus share this gate and message, so turning perks and skills off in a mode closes
        // both.
        if (!plugin.modes().perksAndSkillsEnabled()) {
            plugin.messages().send(player, "perks-disabled-in-mode");
            return;
        }
        new PerkMenu(plugin, player).open();
    }

    private void handleSkills(CommandSender sender) {
        Player player = requirePlayer(sender);
        if (player == null) {
            return;
        }
        if (!plugin.modes().perksAndSkillsEnabled()) {
            plugin.messages().send(player, "perks-disabled-in-mode");
            return;
        }
        new SkillTreeMenu(plugin, player).open();
    }

    private void handleStats(CommandSender sender) {
        Player player = requirePlayer(sender);
        if (player != null) {
            new StatsMenu(plugin, player).open();
        }
    }

    private void handleTree(CommandSender sender, String[] args) {
        Player player = requirePlayer(sender);
        if (player == null) {
            return;
        }
        if (args.length < 2) {
            sendHelp(sender);
            return;
        }
        // A tree that has already been chosen can't be changed while a match is running.
        boolean alreadyChosen = plugin.skills().progressOf(player.getUniqueId()).treeId() != null;
        if (alreadyChosen && plugin.stateMachine().is(GameState.RUNNING)) {
            plugin.messages().send(player, "tree-locked-in-game");
            return;
        }
        // A player who has no tree yet can still choose one mid-match, and an unknown tree id
        // shows the help list to that player.
        plugin.skills().registry().byId(args[1]).ifPresentOrElse(
                tree -> plugin.skills().selectTree(player, tree),
                () -> sendHelp(player));
    }

    private void handlePoints(CommandSender sender) {
        Player player = requirePlayer(sender);
        if (player == null) {
            return;
        }
        int points = plugin.skills().progressOf(player.getUniqueId()).points();
        plugin.messages().send(player, "points-balance", Map.of("points", String.valueOf(points)));
    }

    private void handleAddPoints(CommandSender sender, String[] args) {
        if (!requireAdmin(sender)) {
            return;
        }
        if (args.length < 2) {
            sendHelp(sender);
            return;
        }
        int amount;
        try {
            // Any int is accepted, so zero and negative amounts are passed to award as given.
            amount = Integer.parseInt(args[1]);
        } catch (NumberFormatException exception) {
            sendHelp(sender);
            return;
        }
        // A third argument names an online target; without one the sender awards themself, and a
        // console sender without a target gets only-players.
        Player target = args.length >= 3 ? Bukkit.getPlayerExact(args[2])
                : sender instanceof Player p ? p : null;
        if (target == null) {
            plugin.messages().send(sender, "only-players");
            return;
        }
        plugin.progression().award(target, amount, "reason.admin");
    }

    /** @return true when the game is in the lobby; otherwise warns the sender. */
    private boolean requireLobby(CommandSender sender) {
        if (plugin.stateMachine().is(GameState.LOBBY)) {
            return true;
        }
        plugin.messages().send(sender, "season-locked-in-game");
        return false;
    }

    /**
     * {@code /melrovel season} shows the active season; {@code next} advances to the
     * next season and {@code set <n>} switches to a specific one.
     */
    private void handleSeason(CommandSender sender, String[] args) {
        // Viewing the season needs no permission; only next and set are limited to admins in the
        // lobby.
        if (args.length < 2) {
            sendSeasonInfo(sender);
            return;
        }
        // Short-circuiting means a non-admin sees only the permission message, never the lobby
        // warning as well.
        if (!requireAdmin(sender) || !requireLobby(sender)) {
            return;
        }
        switch (args[1].toLowerCase(Locale.ROOT)) {
            // next returns the new season number, which is then announced.
            case "next" -> announceSeason(sender, plugin.seasons().next());
            case "set" -> handleSeasonSet(sender, args);
            default -> sendHelp(sender);
        }
    }

    private void handleSeasonSet(CommandSender sender, String[] args) {
        if (args.length < 3) {
            sendHelp(sender);
            return;
        }
        int season;
        try {
            season = Integer.parseInt(args[2]);
        } catch (NumberFormatException exception) {
            plugin.messages().send(sender, "season-invalid");
            return;
        }
        // A non-number and a number that switchTo rejects both produce season-invalid, and nothing
        // is announced.
        if (!plugin.seasons().switchTo(season)) {
            plugin.messages().send(sender, "season-invalid");
            return;
        }
        announceSeason(sender, season);
    }

    private void announceSeason(CommandSender sender, int season) {
        // The change is broadcast to everyone, while the detailed season info goes only to the
        // sender.
        plugin.messages().broadcast("season-changed", Map.of("season", String.valueOf(season)));
        sendSeasonInfo(sender);
    }

    private void sendSeasonInfo(CommandSender sender) {
        SeasonService seasons = plugin.seasons();
        int season = seasons.current();
        // players is the number of entries in the stats snapshot, and modes joins that season's
        // mode ids with commas, for example "classic, blitz".
        plugin.messages().send(sender, "season-info", Map.of(
                "season", String.valueOf(season),
                "mode", seasons.activeMode(),
                "modes", String.join(", ", seasons.modesOf(season)),
                "started", seasons.startedAt(season),
                "players", String.valueOf(plugin.stats().snapshot().size())));
    }

    /**
     * {@code /melrovel reset <player|all>} resets the stats of one player, or of everyone
     * in the current season and mode. Only allowed in the lobby.
     */
    private void handleReset(CommandSender sender, String[] args) {
        if (!requireAdmin(sender) || !requireLobby(sender)) {
            return;
        }
        if (args.length < 2) {
            sendHelp(sender);
            return;
        }
        // The scope is read before resetAll runs, and its season and mode fill the confirmation
        // for a full reset.
        StatsScope scope = plugin.stats().scope();
        // The word all is tested before any name lookup, so it always means a reset of the whole
        // scope.
        if (args[1].equalsIgnoreCase("all")) {
            plugin.stats().resetAll();
            plugin.messages().send(sender, "stats-reset-all",
                    Map.of("season", String.valueOf(scope.season()), "mode", scope.mode()));
            return;
        }
        // Unlike role assignment, a reset can reach an offline player as long as the server has
        // them cached.
        OfflinePlayer target = resolvePlayer(args[1]);
        if (target == null) {
            plugin.messages().send(sender, "stats-reset-none", Map.of("player", args[1]));
            return;
        }
        // A cached player may have no stored name, in which case the text the sender typed is
        // shown.
        String name = target.getName() != null ? target.getName() : args[1];
        // reset returning false means nothing was removed, which is reported as stats-reset-none.
        if (plugin.stats().reset(target.getUniqueId())) {
            plugin.messages().send(sender, "stats-reset-player", Map.of("player", name));
        } else {
            plugin.messages().send(sender, "stats-reset-none", Map.of("player", name));
        }
    }

    /**
     * {@code /melrovel mode} shows the active mode to anyone. Admin players get the
     * switch menu instead; {@code /melrovel mode <id>} switches directly without
     * opening anything.
     */
    private void handleMode(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sendModeOverview(sender);
            return;
        }
        if (!requireAdmin(sender)) {
            return;
        }
        // The raw id and the sender are handed on, so changeActive does the id lookup and sends
        // its own feedback.
        plugin.modeConfig().changeActive(sender, args[1]);
    }

    private void sendModeOverview(CommandSender sender) {
        // Only an admin who is a player gets the menu; a console admin and every non-admin get the
        // text summary.
        if (sender instanceof Player player && sender.hasPermission("melrovel.admin")) {
            new ModeMenu(plugin, player).open();
            return;
        }
        // With no active mode, the classic entries are used, so the keys read modes.classic.name
        // and modes.classic.description.
        String modeId = plugin.modes().active().map(GameMode::id).orElse("classic");
        plugin.messages().send(sender, "mode-info", Map.of(
                "mode", plugin.messages().raw(sender, "modes." + modeId + ".name"),
                "description", plugin.messages().raw(sender, "modes." + modeId + ".description")));
    }

    /** A currently online player, else one the server has cached, else nothing. */
    private OfflinePlayer resolvePlayer(String name) {
        Player online = Bukkit.getPlayerExact(name);
        // Returns null when the name is neither online nor cached.
        return online != null ? online : Bukkit.getOfflinePlayerIfCached(name);
    }

    private void sendHelp(CommandSender sender) {
        plugin.messages().sendList(sender, "help");
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // This list must match the cases in onCommand, or a working subcommand would go
        // unsuggested.
        if (args.length == 1) {
            return prefixed(List.of("start", "stop", "runner", "hunter", "spectator",
                    "perks", "skills", "stats", "tree", "points", "addpoints", "season", "reset", "mode"), args[0]);
        }
        if (args.length == 2) {
            // The first argument is lowercased here the same way as in onCommand, so suggestions
            // follow the same matching.
            return switch (args[0].toLowerCase(Locale.ROOT)) {
                case "runner", "hunter", "spectator" -> prefixed(onlineNames(), args[1]);
                case "tree" -> prefixed(plugin.skills().registry().all().stream()
                        .map(SkillTree::id).toList(), args[1]);
                case "season" -> prefixed(List.of("next", "set"), args[1]);
                // Only online names are offered, even though reset also accepts cached offline
                // players.
                case "reset" -> prefixed(concat(List.of("all"), onlineNames()), args[1]);
                case "mode" -> prefixed(plugin.modes().all().stream()
                        .map(GameMode::id).toList(), args[1]);
                default -> List.of();
            };
        }
        // No third-argument suggestions exist, so /melrovel season set and /melrovel addpoints get
        // none for their numbers.
        return List.of();
    }

    private List<String> onlineNames() {
        return Bukkit.getOnlinePlayers().stream().map(Player::getName).toList();
    }

    private List<String> concat(List<String> first, List<String> second) {
        return Stream.concat(first.stream(), second.stream()).toList();
    }

    private List<String> prefixed(List<String> options, String typed) {
        // Case is ignored only for comparison and options keep their own case, so typing "RU"
        // offers "runner", and an empty prefix offers every option.
        String prefix = typed.toLowerCase(Locale.ROOT);
        return options.stream()
                .filter(option -> option.toLowerCase(Locale.ROOT).startsWith(prefix))
                .toList();
    }
}
