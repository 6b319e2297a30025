package dev.melrovel.modes.options;

import dev.melrovel.MelrovelPlugin;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;

/**
 * Настройка игрового режима, отображаемая в меню.
 *
 * <p>Значения не хранятся в опции напрямую, а читаются и пишутся через
 * конфиг режима (режим + ключ опции).</p>
 */
public interface ModeOption {

    /** Уникальный ключ опции. */
    String key();

    /** Иконка для GUI-слота. */
    Material icon();

    /** Заголовок опции (сам резолвит i18n). */
    Component label(MelrovelPlugin plugin, CommandSender viewer);

    /** Строки «текущее значение» для lore. */
    List<Component> valueLore(MelrovelPlugin plugin, CommandSender viewer);

    /** Обрабатывает клик и меняет значение опции. */
    void onClick(MelrovelPlugin plugin, Player player, ClickType clickType);
}
