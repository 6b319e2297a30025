package dev.melrovel.listeners;

import dev.melrovel.MelrovelPlugin;
import dev.melrovel.game.GameState;
import dev.melrovel.gui.SkillTreeMenu;
import dev.melrovel.teams.TeamRole;

import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * Blocks PvP outside a running round, routes combat and interaction events to
 * the player's equipped perk, and triggers active and ultimate skills.
 *
 * <ul>
 *   <li>{@code ignoreCancelled = true} on damage: damage another listener has
 *       already cancelled is not processed.</li>
 * </ul>
 */
public final class CombatListener implements Listener {

    private final MelrovelPlugin plugin;

    public CombatListener(MelrovelPlugin plugin) {
        this.plugin = plugin;
    }

    /** Resolves the attacking player, including the player who fired a projectile. */
    public static Player resolveDamager(EntityDamageByEntityEvent event) {
        // Projectiles whose shooter is not a player, such as a mob's arrow or a dispenser shot,
        // resolve to null and are treated like mob damage.
        if (event.getDamager() instanceof Player p) {
            return p;
        }
        if (event.getDamager() instanceof Projectile projectile
                && projectile.getShooter() instanceof Player shooter) {
            return shooter;
        }
        return null;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onDamage(EntityDamageByEntityEvent event) {
        Player damager = resolveDamager(event);
        // A player hitting a mob leaves victim null, so only the damager's perk and stats are
        // involved.
        Player victim = event.getEntity() instanceof Player p ? p : null;

        // Disallow PvP outside an active round.
        if (damager != null && victim != null && !plugin.stateMachine().is(GameState.RUNNING)) {
            // Only player-versus-player hits are blocked here. Mob damage still reaches the perks
            // outside a round, while this early return skips perks and stats for the blocked hit.
            event.setCancelled(true);
            return;
        }

        if (damager != null) {
            // The damager's perk runs before the victim's, so the victim's perk sees any change
            // the attacker's perk made. Either perk may cancel the event, which is why the tally
            // below checks again.
            plugin.perks().getEquipped(damager.getUniqueId())
                    .ifPresent(perk -> perk.onDealDamage(damager, event));
        }
        if (victim != null) {
            plugin.perks().getEquipped(victim.getUniqueId())
                    .ifPresent(perk -> perk.onReceiveDamage(victim, event));
        }

        // Tally combat statistics for damage that actually landed.
        if (!event.isCancelled()) {
            if (damager != null) {
                // The final damage is read after both perks, so their changes are counted.
                plugin.stats().of(damager.getUniqueId()).addDamageDealt(event.getFinalDamage());
            }
            if (victim != null) {
                plugin.stats().of(victim.getUniqueId()).addDamageTaken(event.getFinalDamage());
            }
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();

        // Opening the Skill Tree: right-clicking the skill book.
        if (event.getHand() == EquipmentSlot.HAND
                && event.getAction().isRightClick()
                && plugin.skillBook().isSkillBook(event.getItem())) {
            event.setCancelled(true); // never "use" the book as an item
            new SkillTreeMenu(plugin, player).open();
            // Returning here keeps a sneak-click with the book from also firing the active ability
            // or the perk hook.
            return;
        }

        // The perk hook runs outside a round too, and for off-hand events as well as main-hand
        // ones.
        plugin.perks().getEquipped(player.getUniqueId())
                .ifPresent(perk -> perk.onInteract(player, event));

        // Combat skills are round-only.
        if (!plugin.stateMachine().is(GameState.RUNNING)) {
            return;
        }

        // Sneak + right-click fires the active ability.
        // Block placement keeps the vanilla meaning, so blocks stay usable.
        if (event.getHand() == EquipmentSlot.HAND
                && player.isSneaking()
                && event.getAction().isRightClick()
                && plugin.teams().getRole(player.getUniqueId()).isParticipant()) {
            if (isBlockPlacement(event)) return;
            plugin.skills().useActive(player);
        }
    }

    /** True when the interaction is placing a block rather than firing an ability. */
    private boolean isBlockPlacement(PlayerInteractEvent event) {
        // Right-clicking air is never placement, even with a block in hand, so the ability still
        // fires.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return false;
        ItemStack item = event.getItem();
        return item != null && item.getType().isBlock();
    }

    @EventHandler
    public void onSwapHands(PlayerSwapHandItemsEvent event) {
        Player player = event.getPlayer();
        // When the player is not sneaking, the event is left untouched and the hands swap
        // normally.
        if (!plugin.stateMachine().is(GameState.RUNNING) || !player.isSneaking()) return;
        if (!plugin.teams().getRole(player.getUniqueId()).isParticipant()) return;
        // sneak + F fires the ultimate instead of swapping hands
        event.setCancelled(true);
        plugin.skills().useUltimate(player);
    }

    /** Locks Hunters in place during the head start. */
    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        if (!plugin.stateMachine().is(GameState.STARTING)) {
            return;
        }
        if (!plugin.teams().hasRole(event.getPlayer().getUniqueId(), TeamRole.HUNTER)) {
            return;
        }
        // Allow head rotation but not horizontal position changes.
        if (event.getFrom().getBlockX() != event.getTo().getBlockX()
                || event.getFrom().getBlockZ() != event.getTo().getBlockZ()) {
            // Only block X/Z is compared. Moving within a block, say x 10.2 to 10.9, is allowed,
            // while crossing to x 11.0 snaps back. Vertical movement and looking around are never
            // reset.
            event.setTo(event.getFrom().setDirection(event.getTo().getDirection()));
        }
    }
}
