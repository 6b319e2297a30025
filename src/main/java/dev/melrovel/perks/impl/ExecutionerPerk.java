/*
 * Multiplies damage on hits against players when the hit would leave the victim at or below a
 * configured health threshold.
 */
package dev.melrovel.perks.impl;

import dev.melrovel.perks.AbstractPerk;
import dev.melrovel.perks.PerkSettings;

import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

/** Finishes low-health opponents with bonus damage. */
public final class ExecutionerPerk extends AbstractPerk {

    public ExecutionerPerk(PerkSettings settings) {
        super("executioner", settings);
    }

    @Override
    public void onDealDamage(Player owner, EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof Player victim)) {
            return;
        }
        double threshold = settings().value("execute-threshold", 6.0);
        // Uses final damage after reductions. A victim with 10 health taking 5 final damage would
        // end at 5, which is under the default 6.0, so the base damage is multiplied by 1.5.
        if (victim.getHealth() - event.getFinalDamage() <= threshold) {
            double multiplier = settings().value("execute-multiplier", 1.5);
            event.setDamage(event.getDamage() * multiplier);
        }
    }
}
