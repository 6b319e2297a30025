// Stand-in for the Paper server API: the server, holding players, plugins, commands and the output sink.
package org.bukkit;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

/** The server in memory: one world, the players, the plugins' commands and permissions. */
public final class Server {

    /** A player known by id alone, or by id and the name of an earlier run (null when never seen). */
    private record CachedPlayer(UUID getUniqueId, String getName) implements OfflinePlayer { }

    private final World world = new World("world");
    private final ScoreboardManager scoreboards = new ScoreboardManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final Map<UUID, Player> online = new LinkedHashMap<>();
    /** Every player ever added, the latest object per id, and those of earlier runs: the offline cache. */
    private final Map<UUID, OfflinePlayer> seen = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final Logger logger = newLogger("");
    private Consumer<String> output = System.out::println;

    /** Sets where printed lines go (the host collects them). */
    public void setOutput(Consumer<String> output) {
        this.output = output;
    }

    /** Hands a line to the output sink. */
    public void print(String line) {
        output.accept(line);
    }

    /** Prints a message a sender got, as {@code [receiver] channel: plain text}. */
    public void deliver(String receiver, String channel, Component message) {
        print("[" + receiver + "] " + channel + ": " + PlainTextComponentSerializer.plainText().serialize(message));
    }

    /** A logger printing {@code prefix + message} through the output sink. */
    public Logger newLogger(String prefix) {
        return new Logger(null, null) {
            @Override
            public void log(LogRecord record) {
                print(prefix + record.getMessage());
            }
        };
    }

    /** The server's logger. */
    public Logger getLogger() {
        return logger;
    }

    /** Declares a plugin.yml permission with its default: {@code true}, {@code false}, {@code op} or {@code not op}. */
    public void declarePermission(String permission, String byDefault) {
        permissionDefaults.put(permission.toLowerCase(), byDefault.toLowerCase());
    }

    /** Whether a sender without an explicit grant holds the permission; undeclared ones belong to ops. */
    public boolean permissionDefault(String permission, boolean op) {
        return switch (permissionDefaults.getOrDefault(permission.toLowerCase(), "op")) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }

    /** Makes the command answer to the label (its name or an alias). */
    public void registerCommand(String label, PluginCommand command) {
        commands.put(label.toLowerCase(), command);
    }

    /** The plugin command answering to the label, or null. */
    public PluginCommand getPluginCommand(String label) {
        return commands.get(label.toLowerCase());
    }

    /** Runs a command line (without the slash); false when no command answers to its label. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            return false;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
    }

    /** Puts the player online (and in the offline cache). */
    public void addPlayer(Player player) {
        online.put(player.getUniqueId(), player);
        seen.put(player.getUniqueId(), player);
    }

    /** Puts a player of an earlier run in the offline cache, unless this run has seen it. */
    public void cachePlayer(UUID id, String name) {
        seen.putIfAbsent(id, new CachedPlayer(id, name));
    }

    /** Takes the player offline; it stays in the offline cache. */
    public void removePlayer(Player player) {
        online.remove(player.getUniqueId());
    }

    /** The online players, in the order they joined. */
    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(online.values());
    }

    /** The online player with the id, or null. */
    public Player getPlayer(UUID id) {
        return online.get(id);
    }

    /** The online player with the name (any case), or null. */
    public Player getPlayerExact(String name) {
        return online.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /** The player with the id; one never seen has no name. */
    public OfflinePlayer getOfflinePlayer(UUID id) {
        return seen.getOrDefault(id, new CachedPlayer(id, null));
    }

    /** The player once seen with the name (any case), or null. */
    public OfflinePlayer getOfflinePlayerIfCached(String name) {
        return seen.values().stream().filter(p -> name.equalsIgnoreCase(p.getName())).findFirst().orElse(null);
    }

    /** The console sender. */
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    /** The one world, named {@code world}. */
    public World getWorld() {
        return world;
    }

    /** The scoreboard manager. */
    public ScoreboardManager getScoreboardManager() {
        return scoreboards;
    }

    /** The scheduler. */
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    /** The plugin manager. */
    public PluginManager getPluginManager() {
        return pluginManager;
    }
}
