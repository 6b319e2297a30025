package dev.melrovel.config;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * Resolve qual idioma usar para cada destinatário de mensagens.
 *
 * Com idioma por jogador ativado, a escolha é feita pela localidade do
 * cliente do jogador (player.locale()). Se o idioma dele não existir
 * nos arquivos de tradução, usa o idioma padrão configurado.
 */
public final class LanguageService {

    private final ConfigManager configs;

    public LanguageService(ConfigManager configs) {
        this.configs = configs;
    }

    /** Idioma adequado para o destinatário informado. */
    public String of(CommandSender audience) {
        // Console and other non-player senders always get the default language. Per-player
        // selection is on when the key is absent.
        if (audience instanceof Player player && configs.config().getBoolean("language.per-player", true)) {
            return match(player.locale());
        }
        return defaultLanguage();
    }

    /** Idioma padrão configurado, ou o primeiro carregado se ele não existir. */
    public String defaultLanguage() {
        // Normalization turns "PT-BR" into "pt_br", matching the file ids.
        String configured = normalize(configs.config().getString("language.default", "pt_br"));
        if (configs.languages().containsKey(configured)) {
            return configured;
        }
        // An unknown configured id falls back to the first loaded language. The configured id is
        // returned only when no language is loaded at all.
        return configs.languages().keySet().stream().findFirst().orElse(configured);
    }

    private String match(Locale locale) {
        Map<String, FileConfiguration> languages = configs.languages();

        // 1) correspondência exata com a localidade do cliente (pt_br)
        String tag = normalize(locale.toString());
        if (languages.containsKey(tag)) {
            return tag;
        }
        // 2) só o idioma (pt)
        String language = normalize(locale.getLanguage());
        if (languages.containsKey(language)) {
            return language;
        }
        // 3) qualquer região do mesmo idioma (pt_pt → pt_br)
        return languages.keySet().stream()
                .filter(id -> id.startsWith(language + "_"))
                .findFirst()
                .orElseGet(this::defaultLanguage);
    }

    /** Texto cru de uma chave (com cores &). Cai para o idioma padrão e depois para a própria chave. */
    public String raw(String key, String language) {
        return raw(key, language, key);
    }

    public String raw(String key, String language, String fallback) {
        FileConfiguration file = configs.languages().get(language);
        // isString rejects absent keys and non-string values such as lists. Both fall through to
        // the default language.
        if (file != null && file.isString(key)) {
            return file.getString(key);
        }
        FileConfiguration byDefault = configs.languages().get(defaultLanguage());
        if (byDefault != null && byDefault.isString(key)) {
            return byDefault.getString(key);
        }
        return fallback;
    }

    public List<String> rawList(String key, String language) {
        FileConfiguration file = configs.languages().get(language);
        if (file != null && file.isList(key)) {
            return file.getStringList(key);
        }
        FileConfiguration byDefault = configs.languages().get(defaultLanguage());
        // Without a default-language file, the result is an empty list.
        return byDefault == null ? List.of() : byDefault.getStringList(key);
    }

    private static String normalize(String id) {
        return id.toLowerCase(Locale.ROOT).replace('-', '_');
    }
}
