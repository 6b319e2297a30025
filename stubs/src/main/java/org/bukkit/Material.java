// Stand-in for the Paper server API: the materials of blocks and items that the plug-in and its
// configuration (perk icons, progression blocks, crafting tiers, item bans) name.
package org.bukkit;

import static org.bukkit.Material.Kind.ITEM;
import static org.bukkit.Material.Kind.PASSABLE;
import static org.bukkit.Material.Kind.SOLID;

import java.util.Locale;

/** A block or item type. */
public enum Material {
    // Blocks without a collision shape.
    AIR(PASSABLE), WATER(PASSABLE), LAVA(PASSABLE), COBWEB(PASSABLE), TORCH(PASSABLE), SHORT_GRASS(PASSABLE),
    DANDELION(PASSABLE), LEVER(PASSABLE),
    // Blocks with a collision shape.
    STONE(SOLID), DEEPSLATE(SOLID), COBBLESTONE(SOLID), DIRT(SOLID), GRASS_BLOCK(SOLID), SAND(SOLID),
    GRAVEL(SOLID), BEDROCK(SOLID), NETHERRACK(SOLID), END_STONE(SOLID), OBSIDIAN(SOLID), OAK_LOG(SOLID),
    OAK_PLANKS(SOLID), GLASS(SOLID), LIME_STAINED_GLASS_PANE(SOLID),
    COAL_ORE(SOLID), IRON_ORE(SOLID), COPPER_ORE(SOLID), GOLD_ORE(SOLID), REDSTONE_ORE(SOLID), LAPIS_ORE(SOLID),
    DIAMOND_ORE(SOLID), EMERALD_ORE(SOLID), DEEPSLATE_COAL_ORE(SOLID), DEEPSLATE_IRON_ORE(SOLID),
    DEEPSLATE_COPPER_ORE(SOLID), DEEPSLATE_GOLD_ORE(SOLID), DEEPSLATE_REDSTONE_ORE(SOLID),
    DEEPSLATE_LAPIS_ORE(SOLID), DEEPSLATE_DIAMOND_ORE(SOLID), DEEPSLATE_EMERALD_ORE(SOLID),
    NETHER_GOLD_ORE(SOLID), NETHER_QUARTZ_ORE(SOLID), ANCIENT_DEBRIS(SOLID),
    IRON_BLOCK(SOLID), GOLD_BLOCK(SOLID), DIAMOND_BLOCK(SOLID), TNT(SOLID), CRAFTING_TABLE(SOLID), FURNACE(SOLID),
    CHEST(SOLID), ANVIL(SOLID), ENCHANTING_TABLE(SOLID), BREWING_STAND(SOLID), RED_BED(SOLID), WHITE_BED(SOLID),
    RESPAWN_ANCHOR(SOLID), BARRIER(SOLID), COMPARATOR(SOLID), PLAYER_HEAD(SOLID), BELL(SOLID), PISTON(SOLID),
    // Items that cannot be placed.
    ARROW(ITEM), BOW(ITEM), SHIELD(ITEM), BOOK(ITEM), ENCHANTED_BOOK(ITEM), PAPER(ITEM), COMPASS(ITEM),
    EXPERIENCE_BOTTLE(ITEM), NETHER_STAR(ITEM), STICK(ITEM), COAL(ITEM), IRON_INGOT(ITEM), GOLD_INGOT(ITEM),
    NETHERITE_INGOT(ITEM), DIAMOND(ITEM), EMERALD(ITEM), LAPIS_LAZULI(ITEM), REDSTONE(ITEM),
    WATER_BUCKET(ITEM), ENDER_PEARL(ITEM), ENDER_EYE(ITEM),
    END_CRYSTAL(ITEM), BLAZE_ROD(ITEM), BLAZE_POWDER(ITEM), FERMENTED_SPIDER_EYE(ITEM), POTION(ITEM),
    GOLDEN_APPLE(ITEM), BREAD(ITEM), COOKED_BEEF(ITEM), LIME_DYE(ITEM), LEATHER_BOOTS(ITEM), BONE(ITEM),
    FEATHER(ITEM), TOTEM_OF_UNDYING(ITEM), ELYTRA(ITEM),
    WOODEN_PICKAXE(ITEM), WOODEN_AXE(ITEM), WOODEN_SWORD(ITEM), WOODEN_SHOVEL(ITEM), WOODEN_HOE(ITEM),
    STONE_PICKAXE(ITEM), STONE_AXE(ITEM), STONE_SWORD(ITEM), STONE_SHOVEL(ITEM), STONE_HOE(ITEM),
    IRON_PICKAXE(ITEM), IRON_AXE(ITEM), IRON_SWORD(ITEM), IRON_SHOVEL(ITEM), IRON_HOE(ITEM),
    GOLDEN_PICKAXE(ITEM), GOLDEN_AXE(ITEM), GOLDEN_SWORD(ITEM), GOLDEN_SHOVEL(ITEM), GOLDEN_HOE(ITEM),
    DIAMOND_PICKAXE(ITEM), DIAMOND_AXE(ITEM), DIAMOND_SWORD(ITEM), DIAMOND_SHOVEL(ITEM), DIAMOND_HOE(ITEM),
    NETHERITE_PICKAXE(ITEM), NETHERITE_AXE(ITEM), NETHERITE_SWORD(ITEM), NETHERITE_SHOVEL(ITEM),
    NETHERITE_HOE(ITEM),
    IRON_HELMET(ITEM), IRON_CHESTPLATE(ITEM), IRON_LEGGINGS(ITEM), IRON_BOOTS(ITEM),
    GOLDEN_HELMET(ITEM), GOLDEN_CHESTPLATE(ITEM), GOLDEN_LEGGINGS(ITEM), GOLDEN_BOOTS(ITEM),
    DIAMOND_HELMET(ITEM), DIAMOND_CHESTPLATE(ITEM), DIAMOND_LEGGINGS(ITEM), DIAMOND_BOOTS(ITEM),
    NETHERITE_HELMET(ITEM), NETHERITE_CHESTPLATE(ITEM), NETHERITE_LEGGINGS(ITEM), NETHERITE_BOOTS(ITEM);

    /** What a material is in the world. */
    enum Kind { ITEM, PASSABLE, SOLID }

    private final Kind kind;

    Material(Kind kind) {
        this.kind = kind;
    }

    /** Whether this material can be placed as a block (air included, as in Bukkit). */
    public boolean isBlock() {
        return kind != ITEM;
    }

    /** Whether this is a block with a collision shape. */
    public boolean isSolid() {
        return kind == SOLID;
    }

    /**
     * The material with the name, as Bukkit matches it: case and a {@code minecraft:} prefix are
     * ignored and spaces count as underscores; null when none matches.
     */
    public static Material matchMaterial(String name) {
        String key = name.toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "").replaceAll("\\s+", "_");
        for (Material material : values()) {
            if (material.name().equals(key)) {
                return material;
            }
        }
        return null;
    }
}
