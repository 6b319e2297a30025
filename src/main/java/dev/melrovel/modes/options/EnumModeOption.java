/*
 * Option that cycles through a fixed list of strings stored in the mode config. The lore shows the
 * stored string. Each click moves one position forward or back in the list and writes that element
 * back.
 */
package dev.melrovel.modes.options;

import dev.melrovel.MelrovelPlugin;

import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;

/** Опция с циклическим выбором значения из фиксированного списка. */
public final class EnumModeOption extends AbstractModeOption {

    private final List<String> values;
    private final String fallback;

    public EnumModeOption(String modeId, String key, List<String> values, String fallback) {
        super(modeId, key, Material.COMPASS);
        this.values = values;
        this.fallback = fallback;
    }

    @Override
    public List<Component> valueLore(MelrovelPlugin plugin, CommandSender viewer) {
        String value = plugin.modeConfig().getString(modeId, key(), fallback);
        return List.of(plugin.messages().get(viewer, "menu.mode.value-text",
                Map.of("value", value)));
    }

    /** ЛКМ — следующее значение, ПКМ — предыдущее. */
    @Override
    public void onClick(MelrovelPlugin plugin, Player player, ClickType clickType) {
        String current = plugin.modeConfig().getString(modeId, key(), fallback);
        // A stored value that is not in the list gives indexOf -1, which is clamped to 0, so the
        // click then moves relative to the first element.
        int index = Math.max(0, values.indexOf(current));
        int size = values.size();
        // Adding size before the modulo keeps the result non-negative. With three values at index
        // 0, a right click gives (0 - 1 + 3) % 3 = 2, the last value. A left click at index 2
        // wraps to 0.
        int next = clickType.isRightClick()
                ? (index - 1 + size) % size
                : (index + 1) % size;
        plugin.modeConfig().setOption(modeId, key(), values.get(next));
    }
}
