package dev.melrovel;

import dev.melrovel.database.models.PlayerStats;
import dev.melrovel.game.GameState;
import dev.melrovel.perks.Perk;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import org.bukkit.Material;
import org.bukkit.entity.Player;

import standin.ConsoleHost;

/**
 * The plug-in as the server runs it: loaded from target/classes (its plugin.yml and resources) by the
 * stand-in's console host, with its data folder under a test's temporary folder.
 */
final class TestHost implements AutoCloseable {

    private final Path dir;
    private ConsoleHost host;
    private MelrovelPlugin plugin;
    /** Every line the host printed (messages to players and the console, bad lines). */
    final List<String> output = new ArrayList<>();

    private TestHost(Path dir) {
        this.dir = dir;
    }

    /** Enables the plug-in in {@code dir}, first writing {@code config} (YAML) as its config.yml when given. */
    static TestHost start(Path dir, String... config) throws IOException {
        if (config.length > 0) {
            Path file = dir.resolve("plugins/Melrovel/config.yml");
            Files.createDirectories(file.getParent());
            Files.writeString(file, String.join("\n", config) + "\n");
        }
        TestHost test = new TestHost(dir);
        test.enable();
        return test;
    }

    private void enable() {
        host = new ConsoleHost(dir.toFile());
        host.server().setOutput(output::add);
        plugin = (MelrovelPlugin) host.load(new File("target/classes"));
        host.enable();
    }

    /** Disables the plug-in and enables it again on the same data folder, as a server restart does. */
    void restart() {
        host.disable();
        enable();
    }

    /** Plays script lines of the console host, failing on a line the host could not play. */
    TestHost run(String... lines) {
        for (String line : lines) {
            int before = output.size();
            host.run(line);
            output.subList(before, output.size()).stream().filter(out -> out.startsWith("! ")).findFirst()
                    .ifPresent(bad -> {
                        throw new AssertionError(bad);
                    });
        }
        return this;
    }

    MelrovelPlugin plugin() {
        return plugin;
    }

    Player player(String name) {
        return host.player(name);
    }

    /** The last thing {@code name} was sent, as {@code channel: text}. */
    String last(String name) {
        List<String> received = player(name).received();
        return received.isEmpty() ? "" : received.get(received.size() - 1);
    }

    /** Whether {@code name} was ever sent a message that contains {@code text}. */
    boolean saw(String name, String text) {
        return player(name).received().stream().anyMatch(line -> line.contains(text));
    }

    /** The last chat line {@code name} got, without the plug-in's prefix. */
    String told(String name) {
        String last = last(name);
        return last.substring(last.indexOf("» ") + 2);
    }

    /** What {@code show NAME} prints for the player, each line without the {@code [NAME] } part. */
    List<String> shown(String name) {
        int before = output.size();
        run("show " + name);
        return output.subList(before, output.size()).stream().map(line -> line.substring(name.length() + 3)).toList();
    }

    /** What {@code show NAME} prints, as one text of the {@link #shown} lines. */
    String show(String name) {
        return String.join("\n", shown(name));
    }

    /** The state the round is in. */
    GameState state() {
        return plugin.stateMachine().current();
    }

    /** {@code name}'s stats in the current scope (reading creates an empty entry). */
    PlayerStats stats(String name) {
        return plugin.stats().of(player(name).getUniqueId());
    }

    /** {@code name}'s unspent skill points. */
    int points(String name) {
        return plugin.skills().progressOf(player(name).getUniqueId()).points();
    }

    /** The perk {@code name} has equipped, if any. */
    Optional<Perk> perk(String name) {
        return plugin.perks().getEquipped(player(name).getUniqueId());
    }

    /** Whether {@code name}'s inventory holds an item of {@code material}. */
    boolean holds(String name, Material material) {
        return Stream.of(player(name).getInventory().getContents())
                .anyMatch(item -> item != null && item.getType() == material);
    }

    Path dataFolder() {
        return dir.resolve("plugins/Melrovel");
    }

    @Override
    public void close() {
        host.disable();
    }
}
