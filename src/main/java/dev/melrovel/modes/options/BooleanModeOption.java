/*
 * Toggle option stored in the mode config under the mode id and option key. Lore and click read
 * the value with the same fallback, so an unset entry acts as the fallback until the first click
 * writes an explicit value.
 */
package dev.melrovel.modes.options;

import dev.melrovel.MelrovelPlugin;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;

/** Опция-переключатель; значение читается/пишется в конфиг режима по ключу. */
public final class BooleanModeOption extends AbstractModeOption {

    private final boolean fallback;

    public BooleanModeOption(String modeId, String key, boolean fallback) {
        super(modeId, key, Material.LEVER);
        this.fallback = fallback;
    }

    @Override
    public List<Component> valueLore(MelrovelPlugin plugin, CommandSender viewer) {
        boolean value = plugin.modeConfig().getBoolean(modeId, key(), fallback);
        return List.of(plugin.messages().get(viewer,
                value ? "menu.mode.value-on" : "menu.mode.value-off"));
    }

    @Override
    public void onClick(MelrovelPlugin plugin, Player player, ClickType clickType) {
        boolean value = plugin.modeConfig().getBoolean(modeId, key(), fallback);
        // Every click type flips the value. With fallback true and nothing stored, the first click
        // writes false.
        plugin.modeConfig().setOption(modeId, key(), !value);
    }
}
