package dev.melrovel.config;

import dev.melrovel.MelrovelPlugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Carrega, mescla e distribui todos os arquivos de configuração do plugin:
 * config.yml (geral), perks.yml, skills.yml e os idiomas em lang/.
 *
 * Arquivos de configuração novos são criados a partir do jar; arquivos
 * existentes que não têm todas as chaves do jar são mesclados com os
 * padrões do jar e regravados, sem apagar a customização do administrador.
 */
public final class ConfigManager {

    /**
     * Insertion order matters: these are always loaded first, so they lead the map and
     * defaultLanguage() falls back to the first of them.
     */
    private static final List<String> BUNDLED_LANGUAGES = List.of("pt_br", "en");
    private static final String LANGUAGE_FOLDER = "lang";
    private static final String YAML_SUFFIX = ".yml";

    private final MelrovelPlugin plugin;
    private final Map<String, FileConfiguration> languages = new LinkedHashMap<>();

    private FileConfiguration config;
    private FileConfiguration perks;
    private FileConfiguration skills;

    public ConfigManager(MelrovelPlugin plugin) {
        this.plugin = plugin;
        // Everything is loaded during construction, so every getter is filled once the constructor
        // returns.
        reload();
    }

    public void reload() {
        config = loadMerged("config.yml");
        perks = loadMerged("perks.yml");
        skills = loadMerged("skills.yml");
        loadLanguages();
    }

    private void loadLanguages() {
        // Cleared first so that translation files deleted since the last reload disappear.
        languages.clear();
        // Idiomas embutidos são mesclados com as chaves do jar…
        for (String bundled : BUNDLED_LANGUAGES) {
            languages.put(bundled, loadMerged(LANGUAGE_FOLDER + "/" + bundled + YAML_SUFFIX));
        }
        // …e traduções extras colocadas pelo administrador são somadas.
        File folder = new File(plugin.getDataFolder(), LANGUAGE_FOLDER);
        // listFiles returns null when the folder is missing or unreadable, which leaves only the
        // bundled languages.
        File[] files = folder.listFiles((dir, name) -> name.endsWith(YAML_SUFFIX));
        if (files == null) {
            return;
        }
        for (File file : files) {
            // The id is the file name without ".yml", in lower case. For example, "EN.yml" gives
            // "en".
            String id = file.getName()
                    .substring(0, file.getName().length() - YAML_SUFFIX.length())
                    .toLowerCase(Locale.ROOT);
            // putIfAbsent keeps the merged bundled copy when an id matches a bundled language, so
            // those files are never loaded again without the merge.
            languages.putIfAbsent(id, YamlConfiguration.loadConfiguration(file));
        }
    }

    /**
     * Carrega um arquivo do data folder; o cria a partir do jar se faltar e
     * o regrava quando a versão do jar traz chaves que o arquivo em disco não tem.
     */
    private FileConfiguration loadMerged(String name) {
        File file = new File(plugin.getDataFolder(), name);
        if (!file.exists()) {
            // First run: the jar copy is written out and read back, with nothing to merge.
            plugin.saveResource(name, false);
            return YamlConfiguration.loadConfiguration(file);
        }

        YamlConfiguration current = YamlConfiguration.loadConfiguration(file);
        YamlConfiguration defaults = bundledDefaults(name);
        // getKeys(true) lists full dotted paths, so a nested key missing under an existing section
        // also triggers the rewrite. A file that already has every jar key is returned as read.
        if (defaults != null && !current.getKeys(true).containsAll(defaults.getKeys(true))) {
            current.setDefaults(defaults);
            // Only absent paths are taken from the jar. Values already in the file are kept.
            current.options().copyDefaults(true);
            try {
                current.save(file);
            } catch (IOException exception) {
                plugin.getLogger().warning("Não foi possível atualizar " + name + ": " + exception.getMessage());
            }
            // Re-read from disk, so the result has no defaults attached. If the save failed, this
            // reads back the file as it was.
            return YamlConfiguration.loadConfiguration(file);
        }
        return current;
    }

    private YamlConfiguration bundledDefaults(String name) {
        InputStream resource = plugin.getResource(name);
        if (resource == null) {
            return null;
        }
        try (Reader reader = new InputStreamReader(resource, StandardCharsets.UTF_8)) {
            // Read as UTF-8 so accented bundled text decodes the same on every platform charset.
            return YamlConfiguration.loadConfiguration(reader);
        } catch (IOException exception) {
            // Null makes loadMerged keep the disk file without merging.
            return null;
        }
    }

    public FileConfiguration config() {
        return config;
    }

    public FileConfiguration perks() {
        return perks;
    }

    public FileConfiguration skills() {
        return skills;
    }

    /** Idiomas disponíveis; a chave é o id do arquivo lang/<id>.yml. */
    public Map<String, FileConfiguration> languages() {
        // This is the live map, which is cleared and refilled on every reload.
        return languages;
    }
}
