// Console host of the Paper API stand-in: loads plug-ins by their plugin.yml and plays script lines
// against them (the server's part, nothing more), printing what players and the console are sent.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;
import org.yaml.snakeyaml.Yaml;

/**
 * Plays the server: a fresh {@link Server} with plug-ins loaded from jars or class folders, driven by
 * one script line at a time. Every printed line goes through the server's output sink into {@link #output()}.
 */
public final class ConsoleHost {

    private static final Set<String> PLAYER_LINES = Set.of("quit", "op", "perm", "click", "kill", "respawn",
            "mobkill", "break", "place", "craft", "hold", "rightclick", "sneak", "swap", "move", "show");

    private final File workDir;
    private final Server server = new Server();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<String> output = new ArrayList<>();
    /** The names and ids of every player who ever joined in this working folder, one {@code ID NAME} a line. */
    private final Path userCache;
    /** The loader of the last plug-in loaded: the next one sees its classes and those before it. */
    private ClassLoader lastLoader = ConsoleHost.class.getClassLoader();

    /** A host whose plug-ins keep their data in {@code workDir/plugins/<name>/}. */
    public ConsoleHost(File workDir) {
        this.workDir = workDir;
        Bukkit.setServer(server);
        server.setOutput(line -> {
            output.add(line);
            System.out.println(line);
        });
        userCache = workDir.toPath().resolve("usercache.txt");
        try {
            if (Files.exists(userCache)) {
                for (String entry : Files.readAllLines(userCache)) {
                    String[] idAndName = entry.split(" ", 2);
                    server.cachePlayer(UUID.fromString(idAndName[0]), idAndName[1]);
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /** Loads the plug-ins given as arguments, enables them, plays standard input, then disables them. */
    public static void main(String[] args) {
        ConsoleHost host = new ConsoleHost(new File("."));
        for (String arg : args) {
            host.load(new File(arg));
        }
        host.enable();
        new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)).lines().forEach(host::run);
        host.disable();
    }

    /**
     * Loads a plug-in by the plugin.yml at the root of the jar or classes folder (main, commands, permissions);
     * it sees the classes of the plug-ins loaded before it.
     */
    @SuppressWarnings("unchecked")
    public Plugin load(File jarOrClassesDir) {
        try {
            URLClassLoader loader = new URLClassLoader(new URL[] {jarOrClassesDir.toURI().toURL()}, lastLoader);
            URL descriptor = loader.findResource("plugin.yml");
            if (descriptor == null) {
                throw new IllegalArgumentException("no plugin.yml in " + jarOrClassesDir);
            }
            Map<String, Object> yml;
            try (InputStream in = descriptor.openStream()) {
                yml = new Yaml().load(in);
            }
            String name = (String) yml.get("name");
            JavaPlugin plugin = (JavaPlugin) Class.forName((String) yml.get("main"), true, loader)
                    .getDeclaredConstructor().newInstance();
            plugin.init(server, name, new File(workDir, "plugins/" + name), loader);
            ((Map<String, Object>) yml.getOrDefault("commands", Map.of())).forEach((label, body) -> {
                PluginCommand command = new PluginCommand(label, plugin);
                server.registerCommand(label, command);
                Object aliases = body instanceof Map<?, ?> map ? map.get("aliases") : null;
                for (Object alias : aliases instanceof List<?> list ? list
                        : aliases == null ? List.of() : List.of(aliases)) {
                    server.registerCommand(String.valueOf(alias), command);
                }
            });
            // Bukkit's default for a permission that does not say is op.
            ((Map<String, Object>) yml.getOrDefault("permissions", Map.of())).forEach((permission, body) ->
                    server.declarePermission(permission, String.valueOf(
                            body instanceof Map<?, ?> map && map.get("default") != null ? map.get("default") : "op")));
            plugins.add(plugin);
            lastLoader = loader;
            return plugin;
        } catch (IOException | ReflectiveOperationException exception) {
            throw new IllegalStateException("cannot load " + jarOrClassesDir, exception);
        }
    }

    /** Enables every loaded plug-in not yet enabled, in load order. */
    public void enable() {
        // Plug-ins are enabled only in the order they were loaded, which is the order of the
        // arguments given to main. Paper instead orders plug-ins by the depend, softdepend and
        // loadbefore entries of their plugin.yml, and load() does not read those entries.
        plugins.stream().filter(plugin -> !plugin.isEnabled()).forEach(server.getPluginManager()::enablePlugin);
    }

    /** Disables every enabled plug-in, in reverse load order. */
    public void disable() {
        for (int i = plugins.size() - 1; i >= 0; i--) {
            if (plugins.get(i).isEnabled()) {
                server.getPluginManager().disablePlugin(plugins.get(i));
            }
        }
    }

    /** The server. */
    public Server server() {
        return server;
    }

    /** Every line printed so far (live list). */
    public List<String> output() {
        return output;
    }

    /** The online player with the name; unknown names are a bad line. */
    public Player player(String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException("unknown player " + name);
        }
        return player;
    }

    /** Plays one script line; a bad one (or one the plug-in fails on) is reported as {@code ! reason: line}. */
    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].isEmpty() || words[0].startsWith("#")) {
            return;
        }
        try {
            if (words.length > 1 && words[1].startsWith("/")) {
                CommandSender sender = sender(words[0]);
                if (!server.dispatchCommand(sender, line.substring(line.indexOf('/') + 1))) {
                    throw new IllegalArgumentException("unknown command");
                }
            } else {
                play(words, line);
            }
        } catch (IllegalArgumentException bad) {
            server.print("! " + bad.getMessage() + ": " + line);
        } catch (RuntimeException failure) {
            // The plug-in's (or the stand-in's) own failure: reported like a bad line, traced for debugging.
            failure.printStackTrace();
            server.print("! " + failure + ": " + line);
        }
    }

    private void play(String[] words, String line) {
        switch (words[0]) {
            case "join" -> join(arg(words, 1),
                    words.length > 2 ? Locale.forLanguageTag(words[2].replace('_', '-')) : Locale.US);
            case "tab" -> tab(sender(arg(words, 1)), line);
            case "tick" -> {
                for (int i = Integer.parseInt(arg(words, 1)); i > 0; i--) {
                    server.getScheduler().tick();
                }
            }
            case "hit" -> hit(arg(words, 1), arg(words, 2), Double.parseDouble(arg(words, 3)),
                    words.length > 4 && words[4].equals("arrow"));
            case "dragon" -> die(new EnderDragon(server.getWorld(), new Location(server.getWorld(), 0, 80, 0)),
                    words.length > 1 ? player(words[1]) : null);
            default -> {
                if (!PLAYER_LINES.contains(words[0])) {
                    throw new IllegalArgumentException("unknown line");
                }
                act(player(arg(words, 1)), words);
            }
        }
    }

    /** The lines whose first argument is an online player. */
    private void act(Player player, String[] words) {
        PlayerInventory inventory = player.getInventory();
        switch (words[0]) {
            case "quit" -> {
                call(new PlayerQuitEvent(player));
                server.removePlayer(player);
            }
            case "op" -> player.setOp(true);
            case "perm" -> player.setPermission(arg(words, 2), true);
            case "click" -> click(player, words);
            case "kill" -> die(player, words.length > 2 ? player(words[2]) : null);
            case "respawn" -> {
                player.setHealth(player.getMaxHealth());
                call(new PlayerRespawnEvent(player));
            }
            case "mobkill" -> die(new Zombie(server.getWorld(), player.getLocation().add(1, 0, 0)), player);
            case "break" -> {
                Block block = blockAtFeet(player, material(arg(words, 2)));
                if (!call(new BlockBreakEvent(block, player)).isCancelled()) {
                    // A break that is not cancelled only turns the block into air and drops
                    // nothing. On the server, an uncancelled BlockBreakEvent that still allows
                    // drops also drops the block's items.
                    block.setType(Material.AIR);
                }
            }
            case "place" -> {
                Material before = player.getLocation().getBlock().getType();
                // As in Bukkit the block is already there when the event fires; cancelling undoes it.
                Block block = blockAtFeet(player, material(arg(words, 2)));
                if (call(new BlockPlaceEvent(block, player)).isCancelled()) {
                    block.setType(before);
                }
            }
            // Only the event fires here: nothing lands on the player's cursor and the inventory is
            // left as it was. On the server, an uncancelled craft gives the player the recipe's
            // result.
            case "craft" -> call(new CraftItemEvent(
                    new Recipe(new ItemStack(material(arg(words, 2)))), player, inventory));
            case "hold" -> inventory.setHeldItemSlot(Integer.parseInt(arg(words, 2)));
            case "rightclick" -> {
                Block block = words.length > 2 ? blockAtFeet(player, material(words[2])) : null;
                call(new PlayerInteractEvent(player, block == null ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK,
                        present(inventory.getItemInMainHand()), block, EquipmentSlot.HAND));
            }
            case "sneak" -> player.setSneaking(switch (arg(words, 2)) {
                case "on" -> true;
                case "off" -> false;
                default -> throw new IllegalArgumentException("sneak takes on or off");
            });
            case "swap" -> {
                ItemStack main = present(inventory.getItemInMainHand());
                ItemStack off = present(inventory.getItemInOffHand());
                if (!call(new PlayerSwapHandItemsEvent(player)).isCancelled()) {
                    inventory.setItemInMainHand(off);
                    inventory.setItemInOffHand(main);
                }
            }
            case "move" -> {
                Location from = player.getLocation();
                Location to = new Location(from.getWorld(), Double.parseDouble(arg(words, 2)), Double.parseDouble(
                        arg(words, 3)), Double.parseDouble(arg(words, 4)), from.getYaw(), from.getPitch());
                PlayerMoveEvent event = call(new PlayerMoveEvent(player, from, to));
                player.teleport(event.isCancelled() ? event.getFrom() : event.getTo());
            }
            default -> show(player);
        }
    }

    private void join(String name, Locale locale) {
        if (server.getPlayerExact(name) != null) {
            throw new IllegalArgumentException("already online");
        }
        OfflinePlayer before = server.getOfflinePlayerIfCached(name);
        Player player = new Player(name, locale);
        // Operator status outlives the session, as the server's ops list does.
        player.setOp(before instanceof Player seen && seen.isOp());
        server.addPlayer(player);
        if (before == null) {
            try {
                Files.writeString(userCache, player.getUniqueId() + " " + name + "\n",
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
        call(new PlayerJoinEvent(player));
    }

    /** Prints the completions; a trailing space in the line stands for an empty last argument. */
    private void tab(CommandSender sender, String line) {
        String[] parts = line.substring(line.indexOf('/') + 1).split(" ", -1);
        PluginCommand command = server.getPluginCommand(parts[0]);
        if (command == null) {
            throw new IllegalArgumentException("unknown command");
        }
        List<String> offers = command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        String receiver = sender instanceof Player ? sender.getName() : "console";
        server.print("[" + receiver + "] tab: " + String.join(", ", offers));
    }

    /** A click on the open top inventory; the cursor item lands in the slot, or the slot is taken, unless cancelled. */
    private void click(Player player, String[] words) {
        int slot = Integer.parseInt(arg(words, 2));
        int next = 3;
        ClickType type = ClickType.LEFT;
        if (words.length > next
                && Arrays.stream(ClickType.values()).anyMatch(t -> t.name().equalsIgnoreCase(words[3]))) {
            type = ClickType.valueOf(words[next++].toUpperCase(Locale.ROOT));
        }
        Material cursor = words.length > next ? material(words[next]) : null;
        Inventory top = player.getOpenTopInventory();
        if (top == null) {
            throw new IllegalArgumentException("no open inventory");
        }
        if (slot < 0 || slot >= top.getSize()) {
            throw new IllegalArgumentException("no such slot");
        }
        if (!call(new InventoryClickEvent(player, top, top, slot, type)).isCancelled()) {
            // Every click type, shift-clicks included, does the same thing here: the slot gets a
            // fresh stack of the cursor material, or is emptied when no material was named.
            // Whatever was in the slot simply vanishes. On the server the outcome depends on the
            // click type, so a shift-click moves the stack to the other inventory, and a stack
            // taken from a slot goes onto the cursor.
            top.setItem(slot, cursor == null ? null : new ItemStack(cursor));
        }
    }

    /** A hit of the victim by the attacker; {@code zombie} on either side makes a zombie next to the other. */
    private void hit(String attackerName, String victimName, double damage, boolean arrow) {
        if (attackerName.equals("zombie") && victimName.equals("zombie")) {
            throw new IllegalArgumentException("a zombie needs a player to fight");
        }
        LivingEntity victim = victimName.equals("zombie") ? null : player(victimName);
        LivingEntity attacker = attackerName.equals("zombie")
                ? new Zombie(server.getWorld(), victim.getLocation().add(1, 0, 0)) : player(attackerName);
        if (victim == null) {
            victim = new Zombie(server.getWorld(), attacker.getLocation().add(1, 0, 0));
        }
        Entity damager = arrow ? new Arrow(attacker.getLocation(), attacker) : attacker;
        EntityDamageByEntityEvent event = call(new EntityDamageByEntityEvent(damager, victim, damage));
        if (event.isCancelled()) {
            return;
        }
        victim.setHealth(Math.max(0, victim.getHealth() - event.getFinalDamage()));
        if (victim.getHealth() == 0) {
            die(victim, attacker instanceof Player player ? player : null);
        }
    }

    /** The death of the entity at the killer's hand (or none). */
    private void die(LivingEntity victim, Player killer) {
        victim.setKiller(killer);
        victim.setHealth(0);
        call(victim instanceof Player player ? new PlayerDeathEvent(player) : new EntityDeathEvent(victim));
        if (!(victim instanceof Player)) {
            // Dead non-player entities are removed at once. The server keeps a dead mob in the
            // world for its death animation before removing it. A dead player is not removed here
            // either, and only a respawn line restores their health.
            victim.remove();
        }
    }

    /** Prints what the player sees: health, mode, effects, items, open inventory, sidebar, list name, boss bars. */
    private void show(Player player) {
        String prefix = "[" + player.getName() + "] ";
        server.print(prefix + "health: " + player.getHealth() + "/" + player.getMaxHealth());
        server.print(prefix + "gamemode: " + player.getGameMode());
        for (PotionEffect effect : player.getActivePotionEffects()) {
            server.print(prefix + "effect: " + effect.getType().getName() + " " + effect.getAmplifier()
                    + " " + effect.getDuration());
        }
        items(prefix + "inventory", player.getInventory());
        Inventory top = player.getOpenTopInventory();
        if (top != null) {
            server.print(prefix + "open: " + plain(top.title()));
            items(prefix + "open", top);
        }
        Scoreboard board = player.getScoreboard();
        Objective sidebar = board.getObjective(DisplaySlot.SIDEBAR);
        if (sidebar != null) {
            server.print(prefix + "sidebar: " + plain(sidebar.displayName()));
            // Highest score on top, as the client shows it.
            board.getEntries().stream().filter(entry -> sidebar.getScore(entry).isScoreSet())
                    .sorted(Comparator.comparing((String entry) -> -sidebar.getScore(entry).getScore())
                            .thenComparing(entry -> entry))
                    .forEach(entry -> {
                        Team team = board.getEntryTeam(entry);
                        server.print(prefix + "sidebar: " + (team == null ? "" : plain(team.prefix()))
                                + plain(LegacyComponentSerializer.legacySection().deserialize(entry)));
                    });
        }
        server.print(prefix + "tablist: " + plain(player.playerListName()));
        for (BossBar bar : player.bossBars()) {
            server.print(prefix + "bossbar: " + plain(bar.name()) + " " + bar.progress());
        }
    }

    /** One line per filled slot: {@code slot: MATERIAL xAmount "name" | lore...}. */
    private void items(String label, Inventory inventory) {
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = present(inventory.getItem(slot));
            if (item == null) {
                continue;
            }
            StringBuilder text = new StringBuilder(label + " " + slot + ": " + item.getType()
                    + " x" + item.getAmount());
            ItemMeta meta = item.hasItemMeta() ? item.getItemMeta() : null;
            if (meta != null && meta.displayName() != null) {
                text.append(" \"").append(plain(meta.displayName())).append('"');
            }
            if (meta != null && meta.lore() != null) {
                meta.lore().forEach(lore -> text.append(" | ").append(plain(lore)));
            }
            server.print(text.toString());
        }
    }

    private <T extends Event> T call(T event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    private CommandSender sender(String name) {
        return name.equals("console") ? server.getConsoleSender() : player(name);
    }

    /** The block at the player's feet, turned into the material. */
    private static Block blockAtFeet(Player player, Material material) {
        Block block = player.getLocation().getBlock();
        block.setType(material);
        return block;
    }

    private static Material material(String name) {
        Material material = Material.matchMaterial(name);
        if (material == null) {
            throw new IllegalArgumentException("unknown material " + name);
        }
        return material;
    }

    /** The item, or null for an empty hand or slot (Bukkit hands events null there). */
    private static ItemStack present(ItemStack item) {
        return item == null || item.getType() == Material.AIR ? null : item;
    }

    private static String arg(String[] words, int index) {
        if (index >= words.length) {
            throw new IllegalArgumentException("missing argument");
        }
        return words[index];
    }

    private static String plain(Component component) {
        return component == null ? "" : PlainTextComponentSerializer.plainText().serialize(component);
    }
}
