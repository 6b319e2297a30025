/*
 * Integer option held in the mode config. The lore prints the stored number. Each click adds or
 * subtracts the step, ten times larger with shift, and the result is clamped to the range given at
 * construction before it is written back.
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

/** Опция-число с шагом; границы задаются в конструкторе. */
public final class IntModeOption extends AbstractModeOption {

    private final int fallback;
    private final int step;
    private final int min;
    private final int max;

    public IntModeOption(String modeId, String key, int fallback, int step, int min, int max) {
        super(modeId, key, Material.COMPARATOR);
        this.fallback = fallback;
        this.step = step;
        this.min = min;
        this.max = max;
    }

    @Override
    public List<Component> valueLore(MelrovelPlugin plugin, CommandSender viewer) {
        int value = plugin.modeConfig().getInt(modeId, key(), fallback);
        return List.of(plugin.messages().get(viewer, "menu.mode.value-number",
                Map.of("value", String.valueOf(value))));
    }

    /** ЛКМ — +шаг, ПКМ — −шаг (с SHIFT — ×10), в пределах [min; max]. */
    @Override
    public void onClick(MelrovelPlugin plugin, Player player, ClickType clickType) {
        int current = plugin.modeConfig().getInt(modeId, key(), fallback);
        // With step 5, a shift right click on 12 with min 0 gives 12 - 50 = -38. The clamp below
        // raises that to 0.
        int delta = clickType.isShiftClick() ? step * 10 : step;
        int updated = clickType.isRightClick() ? current - delta : current + delta;
        // The inner min caps the value at max and the outer max lifts it to min, so with range 0
        // to 100 a result of 130 is stored as 100.
        plugin.modeConfig().setOption(modeId, key(), Math.max(min, Math.min(max, updated)));
    }
}
