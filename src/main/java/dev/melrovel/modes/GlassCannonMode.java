/*
 * Multiplies the damage that participating players take during a running match by a configured
 * percentage. onStart registers this object as a Bukkit listener and announces the factor,
 * onDamage rescales each qualifying damage event, and onEnd unregisters the listener, so scaling
 * only happens between those two calls. The percentage comes from the mode's damage-multiplier
 * setting, default 400, which is also offered as an option next to the inherited perks-and-skills
 * toggle.
 */
package dev.melrovel.modes;

import dev.melrovel.MelrovelPlugin;
import dev.melrovel.game.GameState;
import dev.melrovel.modes.options.IntModeOption;
import dev.melrovel.modes.options.ModeOption;
import dev.melrovel.teams.TeamRole;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

/**
 * Scales the damage participants take by a configured percentage while the match runs.
 */
public final class GlassCannonMode implements GameMode, Listener {

    private final MelrovelPlugin plugin;

    public GlassCannonMode(MelrovelPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public String id() {
        return "glass_cannon";
    }

    @Override
    public List<ModeOption> configOptions(MelrovelPlugin plugin) {
        // Copies the inherited option list so the perks-and-skills toggle stays available
        // alongside the multiplier.
        List<ModeOption> options = new ArrayList<>(GameMode.super.configOptions(plugin));
        options.add(new IntModeOption(id(), "damage-multiplier", 400, 50, 100, 1000));
        return options;
    }

    @Override
    public void onStart(MelrovelPlugin plugin) {
        Bukkit.getPluginManager().registerEvents(this, plugin);
        int multiplier = plugin.modeConfig().getInt(id(), "damage-multiplier", 400);
        // The stored value is a percentage, so 400 is announced as "4.0".
        plugin.messages().broadcast("glass-cannon-active",
                Map.of("multiplier", String.valueOf(multiplier / 100.0)));
    }

    @Override
    public void onEnd(MelrovelPlugin plugin, TeamRole winner) {
        HandlerList.unregisterAll(this);
    }

    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }
        // Non-participants and damage outside the running state keep their normal damage.
        if (!plugin.stateMachine().is(GameState.RUNNING)
                || !plugin.teams().getRole(player.getUniqueId()).isParticipant()) {
            return;
        }
        // The setting is read again on every hit rather than reusing the value announced at start.
        int multiplier = plugin.modeConfig().getInt(id(), "damage-multiplier", 400);
        // For example, 5.0 damage at 400 becomes 5.0 * 400 / 100.0 = 20.0, and 50 would halve it
        // to 2.5.
        event.setDamage(event.getDamage() * multiplier / 100.0);
    }
}
