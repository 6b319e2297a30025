package dev.melrovel.perks.impl;

import dev.melrovel.perks.AbstractPerk;
import dev.melrovel.perks.PerkSettings;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** Gives iron ingots at the start of each round. */
public final class BlacksmithPerk extends AbstractPerk {

    public BlacksmithPerk(PerkSettings settings) {
        super("blacksmith", settings);
    }

    @Override
    public void onGameStart(Player player) {
        // addItem hands back what does not fit; a full inventory simply gets less.
        player.getInventory().addItem(
                new ItemStack(Material.IRON_INGOT, settings().intValue("iron-ingots", 8)));
    }
}
