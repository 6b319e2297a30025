/*
 * Shared base for menu options: it fixes the key and icon at construction and builds the label
 * from a translation lookup derived from the key. Subclasses supply only the value lore and the
 * click handling.
 */
package dev.melrovel.modes.options;

import dev.melrovel.MelrovelPlugin;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;

/** Основа для опций режима: подпись берётся из i18n по ключу опции. */
public abstract class AbstractModeOption implements ModeOption {

    /** Id режима, которому принадлежит опция. */
    protected final String modeId;

    protected final String key;
    private final Material icon;

    protected AbstractModeOption(String modeId, String key, Material icon) {
        this.modeId = modeId;
        this.key = key;
        this.icon = icon;
    }

    @Override
    public final String key() {
        return key;
    }

    @Override
    public final Material icon() {
        return icon;
    }

    @Override
    public Component label(MelrovelPlugin plugin, CommandSender viewer) {
        // For key "timer" the lookup key is "menu.mode.option.timer". The viewer is passed so the
        // text resolves for that recipient.
        return plugin.messages().get(viewer, "menu.mode.option." + key);
    }
}
