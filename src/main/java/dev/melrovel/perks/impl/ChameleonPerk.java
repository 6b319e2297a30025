package dev.melrovel.perks.impl;

import dev.melrovel.perks.AbstractPerk;
import dev.melrovel.perks.PerkSettings;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * After standing still, becomes invisible; moving removes the invisibility.
 * Tracking of idle time is done in {@code onTick}.
 */
public final class ChameleonPerk extends AbstractPerk {

    /** UUID → last observed location, to decide "moved or not". */
    private final Map<UUID, Location> lastLocation = new ConcurrentHashMap<>();
    /** UUID → how many consecutive ticks the player has stood still. */
    private final Map<UUID, Integer> stillSeconds = new ConcurrentHashMap<>();

    public ChameleonPerk(PerkSettings settings) {
        super("chameleon", settings);
    }

    @Override
    public void onTick(Player player) {
        UUID id = player.getUniqueId();
        Location current = player.getLocation();
        // put stores the current location and returns the previous one in one step. The first call
        // after equip sees null and counts as movement.
        Location last = lastLocation.put(id, current);

        // Counts as moved on world change or when displaced by more than 0.01 blocks² (ignores jitter).
        boolean moved = last == null
                || !last.getWorld().equals(current.getWorld())
                || last.distanceSquared(current) > 0.01;

        if (moved) {
            stillSeconds.put(id, 0);
            // Movement removes invisibility so the player is visible.
            if (player.hasPotionEffect(PotionEffectType.INVISIBILITY)) {
                player.removePotionEffect(PotionEffectType.INVISIBILITY);
            }
            return;
        }

        int required = settings().intValue("still-seconds", 3);
        // The counter rises once per onTick call. still-seconds therefore counts calls and matches
        // seconds only at one call per second.
        int seconds = stillSeconds.merge(id, 1, Integer::sum);
        if (seconds >= required) {
            // Short effect, refreshed while the player stays still.
            player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 40, 0, true, false));
        }
    }

    @Override
    public void onUnequip(Player player) {
        // Clearing both maps makes the next equip start from a fresh "moved" state.
        lastLocation.remove(player.getUniqueId());
        stillSeconds.remove(player.getUniqueId());
    }
}
