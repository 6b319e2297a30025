package dev.melrovel.config;

import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Envio e busca de mensagens localizadas. Cada destinatário recebe o
 * texto no próprio idioma, com cores no padrão "&c".
 */
public final class Messages {

    private static final LegacyComponentSerializer SERIALIZER = LegacyComponentSerializer.legacyAmpersand();

    private final LanguageService languages;

    public Messages(LanguageService languages) {
        this.languages = languages;
    }

    /** Componente Adventure a partir de texto com cores &. */
    public Component parse(String raw) {
        return SERIALIZER.deserialize(raw);
    }

    /** Remove todas as cores &. */
    public static String strip(String raw) {
        // Case-insensitive: removes "&" followed by 0-9, a-f, k-o, r or x. For example, "&cHi
        // &Lthere" becomes "Hi there".
        return raw.replaceAll("(?i)&[0-9A-FK-ORX]", "");
    }

    public String raw(CommandSender reader, String key) {
        return raw(reader, key, Map.of());
    }

    public String raw(CommandSender reader, String key, Map<String, String> placeholders) {
        // Placeholders are filled before colors are parsed, so "&" codes inside a placeholder
        // value are applied too.
        return fill(languages.raw(key, languages.of(reader)), placeholders);
    }

    public List<String> rawList(CommandSender reader, String key) {
        return languages.rawList(key, languages.of(reader));
    }

    public Component get(CommandSender reader, String key) {
        return get(reader, key, Map.of());
    }

    public Component get(CommandSender reader, String key, Map<String, String> placeholders) {
        return parse(raw(reader, key, placeholders));
    }

    /** Envia junto com o prefixo do plugin. */
    public void send(CommandSender target, String key) {
        send(target, key, Map.of());
    }

    public void send(CommandSender target, String key, Map<String, String> placeholders) {
        // Prefix and body are joined as text before parsing, so color codes left open at the end
        // of the prefix carry into the message.
        target.sendMessage(parse(prefix(target) + raw(target, key, placeholders)));
    }

    /** Envia um componente montado em Java (ex.: botões clicáveis) com o prefixo. */
    public void send(CommandSender target, Component message) {
        target.sendMessage(parse(prefix(target)).append(message));
    }

    public void sendList(CommandSender target, String key) {
        for (String line : rawList(target, key)) {
            // List lines are sent without the prefix and without placeholder substitution.
            target.sendMessage(parse(line));
        }
    }

    public void sendActionBar(Player target, String key) {
        sendActionBar(target, key, Map.of());
    }

    public void sendActionBar(Player target, String key, Map<String, String> placeholders) {
        target.sendActionBar(get(target, key, placeholders));
    }

    /** Transmite a todos os jogadores online, cada um no próprio idioma, e ao console no padrão. */
    public void broadcast(String key) {
        broadcast(key, Map.of());
    }

    public void broadcast(String key, Map<String, String> placeholders) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            send(player, key, placeholders);
        }
        // The console gets one copy, in the default language, because of() gives non-players the
        // default.
        send(Bukkit.getConsoleSender(), key, placeholders);
    }

    private String prefix(CommandSender reader) {
        // An empty fallback makes a missing prefix key add nothing instead of the literal text
        // "prefix".
        return languages.raw("prefix", languages.of(reader), "");
    }

    private String fill(String raw, Map<String, String> placeholders) {
        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            // Replacement follows the map's iteration order. A value that contains another
            // "{name}" can be replaced again by a later entry.
            raw = raw.replace("{" + entry.getKey() + "}", entry.getValue());
        }
        return raw;
    }
}
