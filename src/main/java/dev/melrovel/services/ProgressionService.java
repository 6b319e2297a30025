/*
 * Adds points to a player's skill progress and confirms the gain with an action-bar message and a
 * pickup sound.
 */
package dev.melrovel.services;

import dev.melrovel.MelrovelPlugin;

import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.Sound;
import org.bukkit.entity.Player;

/**
 * Awards progression points and notifies the player in the action bar.
 */
public final class ProgressionService {

    private final MelrovelPlugin plugin;

    public ProgressionService(MelrovelPlugin plugin) {
        this.plugin = plugin;
    }

    public void award(Player player, int amount, String reasonKey) {
        // Zero or negative amounts return before anything is added or shown.
        if (amount <= 0) return;
        plugin.skills().progressOf(player.getUniqueId()).addPoints(amount);

        // The reason key is resolved to its raw localized text and inserted into the points-gained
        // message alongside the amount.
        Component message = plugin.messages().get(player, "points-gained",
                Map.of(
                        "points", String.valueOf(amount),
                        "reason", plugin.messages().raw(player, reasonKey)
                ));
        player.sendActionBar(message);
        player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.6f, 1.6f);
    }
}
