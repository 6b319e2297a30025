package dev.melrovel.perks;

import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Способность игрока. Реализации переопределяют только нужные
 * default-хуки жизненного цикла и игровых событий.
 */
public interface Perk {

    /** Идентификатор перка. */
    String id();

    /** Настройки перка (из конфига). */
    PerkSettings settings();

    // ---- Жизненный цикл перка ----

    default void onEquip(Player player) {}

    /**
     * PerkManager calls this before it replaces or removes the perk. Per-player state kept by a
     * perk should be released here.
     */
    default void onUnequip(Player player) {}

    default void onGameStart(Player player) {}

    default void onGameEnd(Player player) {}

    /** Вызывается периодически (для пассивных перков вроде Explorer). */
    default void onTick(Player player) {}

    // ---- Перехват Bukkit-ивентов ----

    default void onDealDamage(Player owner, EntityDamageByEntityEvent event) {}

    /**
     * The live event is passed in, so a perk can change the damage or cancel the event.
     */
    default void onReceiveDamage(Player owner, EntityDamageByEntityEvent event) {}

    default void onKill(Player owner, Player victim) {}

    default void onDeath(Player owner, PlayerDeathEvent event) {}

    default void onInteract(Player owner, PlayerInteractEvent event) {}
}
