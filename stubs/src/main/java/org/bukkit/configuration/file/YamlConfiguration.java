// Stand-in for the Paper server API: a configuration read from and written to YAML (SnakeYAML).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/** YAML in block style; nested maps load as live sections. */
public final class YamlConfiguration extends FileConfiguration {

    /** Loads file as UTF-8; a missing, unreadable or broken file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return loadConfiguration(reader);
        } catch (FileNotFoundException exception) {
            // Bukkit is silent about a missing file too.
            return new YamlConfiguration();
        } catch (IOException exception) {
            System.err.println("Cannot load " + file + ": " + exception.getMessage());
            return new YamlConfiguration();
        }
    }

    /** Loads the YAML in reader; broken YAML gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            Object document = yaml().load(reader);
            if (document instanceof Map<?, ?> map) {
                fill(config, map);
            } else if (document != null) {
                System.err.println("Cannot load configuration: top level is not a map");
            }
        } catch (YAMLException exception) {
            System.err.println("Cannot load configuration: " + exception.getMessage());
        }
        return config;
    }

    private static void fill(ConfigurationSection section, Map<?, ?> map) {
        // Keys go through set, so a dotted key nests as it does in Bukkit.
        map.forEach((key, value) -> {
            if (value instanceof Map<?, ?> child) {
                fill(section.createSection(String.valueOf(key)), child);
            } else {
                section.set(String.valueOf(key), value);
            }
        });
    }

    @Override
    protected String saveToString() {
        String dump = yaml().dump(plain(this));
        // An empty configuration saves as an empty file, not "{}".
        return dump.equals("{}\n") ? "" : dump;
    }

    /** Sections as plain maps, through getValues so copied defaults are written too. */
    private static Map<String, Object> plain(ConfigurationSection section) {
        Map<String, Object> out = new LinkedHashMap<>();
        section.getValues(false).forEach((key, value) ->
                out.put(key, value instanceof ConfigurationSection child ? plain(child) : value));
        return out;
    }

    private static Yaml yaml() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        options.setAllowUnicode(true);
        // Long messages stay on one line.
        options.setSplitLines(false);
        return new Yaml(options);
    }
}
