/*
 * Covers startup and restart against a data folder under the temp directory. It checks that the
 * default files are copied from the build output and that new jar keys are merged into
 * admin-edited files. It also checks that mode and season survive a restart, and that each
 * player's language is chosen from the client locale, with fallbacks. The write helper seeds files
 * under plugins/Melrovel before the host starts, so the plugin finds them on its first load.
 */
package dev.melrovel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

final class LifecycleTest {

    /**
     * The same refusal in both shipped languages. Portuguese is the default unless
     * language.default says otherwise.
     */
    private static final String NO_PERMISSION_PT = "chat: Melrovel » Você não tem permissão para isso.";
    private static final String NO_PERMISSION_EN = "chat: Melrovel » You do not have permission to do that.";

    @Test
    void firstStartWritesEveryFileFromTheJar(@TempDir Path dir) throws Exception {
        try (TestHost test = TestHost.start(dir)) {
            for (String name : List.of("config.yml", "perks.yml", "skills.yml", "lang/pt_br.yml", "lang/en.yml")) {
                // target/classes holds the resources that go into the jar, and a first start must
                // write them out unchanged.
                assertEquals(Files.readString(Path.of("target/classes", name)),
                        Files.readString(test.dataFolder().resolve(name)), name);
            }
        }
    }

    @Test
    void laterStartAddsNewJarKeysAndKeepsTheAdminsValues(@TempDir Path dir) throws Exception {
        // An older en.yml that an admin edited: one key only, with its own text.
        write(dir, "lang/en.yml", "no-permission: 'Nope'");
        // The extra config lines set the default language to en and turn off self-assign, and the
        // merge must keep both.
        try (TestHost test = TestHost.start(dir, "language:", "  default: en", "roles:", "  self-assign: false")) {
            YamlConfiguration config = YamlConfiguration.loadConfiguration(
                    test.dataFolder().resolve("config.yml").toFile());
            assertEquals("en", config.getString("language.default"));
            assertFalse(config.getBoolean("roles.self-assign", true));
            // storage.type was not in the supplied config, so its value of "yaml" shows that the
            // jar's key was added.
            assertEquals("yaml", config.getString("storage.type"));
            YamlConfiguration en = YamlConfiguration.loadConfiguration(
                    test.dataFolder().resolve("lang/en.yml").toFile());
            // The admin's text for no-permission survives, while only-players, which the old file
            // lacked, is added.
            assertEquals("Nope", en.getString("no-permission"));
            assertTrue(en.isString("only-players"));

            // The plug-in plays by the merged files.
            test.run("join Alice en_US", "Alice /melrovel start");
            // Alice is not an op, so start is refused with the admin's own text.
            assertEquals("chat: Melrovel » Nope", test.last("Alice"));
            test.run("Alice /runner");
            assertEquals("chat: Melrovel » Choosing your own role is disabled.", test.last("Alice"));
        }
    }

    @Test
    void modeAndSeasonOutlastARestart(@TempDir Path dir) throws Exception {
        try (TestHost test = TestHost.start(dir)) {
            // The console runs admin commands without op.
            test.run("console /melrovel mode evolved", "console /melrovel season next");
            test.restart();
            test.run("console /melrovel season");
            String info = test.output.get(test.output.size() - 1);
            // The console reads the default language, hence "Temporada" and "modo".
            assertTrue(info.startsWith("[console] chat: Melrovel » Temporada 2 "), info);
            assertTrue(info.contains("modo evolved"), info);
        }
    }

    @Test
    void eachPlayerReadsTheLanguageOfTheirLocale(@TempDir Path dir) throws Exception {
        // An extra language the jar does not carry, with a single key.
        write(dir, "lang/es.yml", "no-permission: 'Sin permiso'");
        try (TestHost test = TestHost.start(dir, "language:", "  default: en")) {
            // Each locale targets a different lookup path: exact file, language part only, an
            // extra file, no file at all, and another region.
            test.run("join Ana pt_BR", "join Ben en_GB", "join Carla es_ES", "join Dora fr_FR", "join Eva pt_PT");
            for (String name : List.of("Ana", "Ben", "Carla", "Dora", "Eva")) {
                // None of them is op, so each gets the no-permission line in the language chosen
                // for them.
                test.run(name + " /melrovel start");
            }
            assertEquals(NO_PERMISSION_PT, test.last("Ana"));
            // en_GB has no file of its own: the language part picks en.
            assertEquals(NO_PERMISSION_EN, test.last("Ben"));
            assertEquals("chat: Melrovel » Sin permiso", test.last("Carla"));
            // No French file: the default language.
            assertEquals(NO_PERMISSION_EN, test.last("Dora"));
            // pt_PT has no file: another region of the same language.
            assertEquals(NO_PERMISSION_PT, test.last("Eva"));
            // A key es.yml lacks comes from the default language.
            test.run("Carla /runner");
            // es.yml has only no-permission, so this line comes from en, the configured default.
            assertEquals("chat: Melrovel » You are now a Runner.", test.last("Carla"));
        }
    }

    @Test
    void consoleAndTabListUseTheDefaultLanguage(@TempDir Path dir) throws Exception {
        try (TestHost test = TestHost.start(dir)) {
            // "show Ben" prints Ben's tab-list name to the output as a "tablist:" line.
            test.run("join Ben en_US", "op Ben", "Ben /melrovel runner Ben", "show Ben");
            assertTrue(test.saw("Ben", "Ben is now a Runner."));
            // Ben reads the announcement in English, while the console's copy is in the default
            // Portuguese.
            assertTrue(test.output.contains("[console] chat: Melrovel » Ben agora é Runner."), test.output::toString);
            assertTrue(test.output.contains("[Ben] tablist: [CORREDOR] Ben"), test.output::toString);
        }
    }

    @Test
    void perPlayerOffGivesEveryoneTheDefaultLanguage(@TempDir Path dir) throws Exception {
        // With per-player off, Ben's en_US locale is ignored.
        try (TestHost test = TestHost.start(dir, "language:", "  per-player: false")) {
            test.run("join Ben en_US", "Ben /melrovel start");
            assertEquals(NO_PERMISSION_PT, test.last("Ben"));
        }
    }

    private static void write(Path dir, String name, String yaml) throws IOException {
        // Mirrors the host's data folder layout. createDirectories also builds the lang subfolder,
        // and the trailing newline ends the YAML line.
        Path file = dir.resolve("plugins/Melrovel").resolve(name);
        Files.createDirectories(file.getParent());
        Files.writeString(file, yaml + "\n");
    }
}
