package dev.melrovel.perks;

import dev.melrovel.MelrovelPlugin;
import dev.melrovel.events.PerkEquipEvent;
import dev.melrovel.teams.TeamRole;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/** Хранит выбранный перк каждого игрока и снимает его при конфликте роли. */
public final class PerkManager {

    private final MelrovelPlugin plugin;
    private final PerkRegistry registry;
    /**
     * Stores perk ids, not instances. Each lookup goes through the registry, so an id that is no
     * longer registered reads as no perk.
     */
    private final Map<UUID, String> equipped = new ConcurrentHashMap<>();

    public PerkManager(MelrovelPlugin plugin, PerkRegistry registry) {
        this.plugin = plugin;
        this.registry = registry;
    }

    /** Реестр для регистрации перков. */
    public PerkRegistry registry() {
        return registry;
    }

    /** Перк игрока или пусто. */
    public Optional<Perk> getEquipped(UUID playerId) {
        String id = equipped.get(playerId);
        return id == null ? Optional.empty() : registry.byId(id);
    }

    /**
     * Выдаёт перк вне игры. Проверяет, разрешены ли перки в режиме, владение
     * через {@code plugin.unlocks()}, активность игры и вызывает
     * {@link PerkEquipEvent}, чтобы сторонние слушатели могли отменить выдачу.
     *
     * @return {@code true}, если перк выдан; {@code false} — уже надет/отключён/не куплен/игра идёт/отменён.
     */
    public boolean equip(Player player, Perk perk) {
        // Checks run in this order. Every failure except the already-equipped case sends its own
        // action-bar message.
        if (!plugin.modes().perksAndSkillsEnabled()) {
            plugin.messages().sendActionBar(player, "perks-disabled-in-mode");
            return false;
        }
        boolean alreadyEquipped = getEquipped(player.getUniqueId())
                .map(current -> current.id().equals(perk.id()))
                .orElse(false);
        // Equipping the perk already worn does nothing, and its hooks do not run again.
        if (alreadyEquipped) {
            return false;
        }
        if (!plugin.unlocks().has(player, perk)) {
            plugin.messages().sendActionBar(player, "perk-locked");
            return false;
        }
        if (plugin.stateMachine().isActive()) {
            plugin.messages().sendActionBar(player, "perk-locked-in-game");
            return false;
        }
        // The event fires before any state changes, so a cancelled equip leaves the current perk
        // in place.
        PerkEquipEvent event = new PerkEquipEvent(player, perk);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return false;
        }
        // The old perk's onUnequip runs before the map is updated, and the new perk's onEquip runs
        // after.
        getEquipped(player.getUniqueId()).ifPresent(old -> old.onUnequip(player));
        equipped.put(player.getUniqueId(), perk.id());
        perk.onEquip(player);
        return true;
    }

    /** Выдача без проверок режима, покупки и состояния игры; событие по-прежнему может её отменить. */
    public void forceEquip(Player player, Perk perk) {
        PerkEquipEvent event = new PerkEquipEvent(player, perk);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return;
        }
        // There is no already-equipped check, so forcing the current perk again runs its onUnequip
        // and then its onEquip.
        getEquipped(player.getUniqueId()).ifPresent(old -> old.onUnequip(player));
        equipped.put(player.getUniqueId(), perk.id());
        perk.onEquip(player);
    }

    public void unequip(Player player) {
        // onUnequip runs before removal, while getEquipped can still find the perk.
        getEquipped(player.getUniqueId()).ifPresent(old -> old.onUnequip(player));
        equipped.remove(player.getUniqueId());
    }

    /**
     * Убирает перк, если его роль не совпадает с выбранной стороной игрока.
     *
     * @param role роль игрока.
     */
    public void dropIfIncompatible(Player player, TeamRole role) {
        // The role comes from the perk's settings, where a missing or unknown role reads as
        // RUNNER.
        getEquipped(player.getUniqueId())
                .filter(perk -> !perk.settings().role().equals(role))
                .ifPresent(perk -> {
                    unequip(player);
                    plugin.messages().send(player, "perk-dropped",
                            Map.of("role", role.displayName()));
                });
    }

    /** Сбрасывает все перки. */
    public void clear() {
        // Only empties the map; no onUnequip hook is called.
        equipped.clear();
    }
}
