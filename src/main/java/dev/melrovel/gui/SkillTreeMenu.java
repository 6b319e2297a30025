/*
 * Shows one of two screens, chosen on every render and every click by whether the skills service
 * reports a selected tree for the viewer, so the screen follows the stored selection rather than
 * any menu field. The selection screen places trees at slots 10, 12, 14 and so on, recording them
 * in shownTrees; the node screen places nodes at slots 10, 11, 12 and so on in shownNodes, plus a
 * skill-points item at slot 22 and a change-tree button. Click handling inverts those same slot
 * layouts, and selecting a tree, clearing the selection or unlocking a node re-renders the
 * inventory.
 */
package dev.melrovel.gui;

import dev.melrovel.MelrovelPlugin;
import dev.melrovel.config.Messages;
import dev.melrovel.skills.PlayerProgress;
import dev.melrovel.skills.SkillNode;
import dev.melrovel.skills.SkillTree;
import dev.melrovel.unlocks.UnlockRequirement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * The skill tree inventory — two levels deep:
 *
 * 1. While no tree is selected, the available trees are shown, each with
 *    its description from the language file. Trees whose requirements are
 *    unmet list those requirements instead of the choose hint.
 * 2. With a tree selected, its skill nodes are laid out left to right in
 *    configuration order: owned skills are green, the others white, and
 *    nodes with a parent name the node they require. Ultimates stand out
 *    as nether stars.
 */
public final class SkillTreeMenu extends Menu {

    /** Where the "change tree" button sits. */
    private static final int CHANGE_TREE_SLOT = 18;

    /** Slot index -> tree, for the selection screen. */
    private final List<SkillTree> shownTrees = new ArrayList<>();

    /** Slot index -> node, for the node screen. */
    private final List<SkillNode> shownNodes = new ArrayList<>();

    public SkillTreeMenu(MelrovelPlugin plugin, Player viewer) {
        super(plugin, viewer, 27, plugin.messages().get(viewer, "menu.tree.title"));
    }

    /** The viewer's selected tree, if any. */
    private Optional<SkillTree> selectedTree() {
        // Read from the skills service on each call, not cached, so render and handleClick always
        // agree with the current selection.
        return plugin.skills().treeOf(viewer);
    }

    @Override
    protected void render() {
        // Both index lists are cleared so entries from the other screen can never be reached by a
        // click index.
        getInventory().clear();
        shownTrees.clear();
        shownNodes.clear();

        Optional<SkillTree> tree = selectedTree();
        if (tree.isEmpty()) {
            renderTreeSelection();
            return;
        }
        renderNodes(tree.get());
    }

    // --- Screen 1: tree selection ----------------------------------------

    private void renderTreeSelection() {
        // Trees start at slot 10 and step by two; handleTreeSelection reverses this, e.g. slot 14
        // gives offset 4 and tree index 2.
        int slot = 10;
        for (SkillTree tree : plugin.skills().registry().all()) {
            List<UnlockRequirement> requirements = plugin.unlocks().requirementsOf(tree);
            // Unmet requirements only change the lore here; whether selection succeeds is decided
            // by selectTree on click.
            boolean unlocked = plugin.unlocks().meets(viewer, requirements);

            List<Component> lore = new ArrayList<>();
            plugin.skills().treeLore(tree.id(), viewer)
                    .forEach(line -> lore.add(plugin.messages().parse(line)));
            lore.add(plugin.messages().get(viewer, "menu.tree.skills-count",
                    Map.of("count", String.valueOf(tree.nodes().size()))));
            if (unlocked) {
                lore.add(plugin.messages().get(viewer, "menu.tree.choose-hint"));
            } else {
                lore.addAll(plugin.unlocks().describe(viewer, requirements));
            }

            getInventory().setItem(slot, icon(treeIcon(tree),
                    title(plugin.skills().treeName(tree.id(), viewer), unlocked), lore));
            shownTrees.add(tree);
            // Leave an empty slot between the trees.
            slot += 2;
        }
    }

    private Material treeIcon(SkillTree tree) {
        // The icon comes from trees.<id>.icon in the skills configuration, defaulting to BOOK; a
        // name that matches no material also falls back to BOOK.
        Material material = Material.matchMaterial(
                plugin.configs().skills().getString("trees." + tree.id() + ".icon", "BOOK"));
        return material == null ? Material.BOOK : material;
    }

    /** The configured tree name, or the locked-name format when locked. */
    private Component title(String rawName, boolean unlocked) {
        // Locked trees insert the stripped name into menu.locked-name; the chosen text is then
        // parsed into a component.
        String line = unlocked
                ? rawName
                : plugin.messages().raw(viewer, "menu.locked-name", Map.of("name", Messages.strip(rawName)));
        return plugin.messages().parse(line);
    }

    // --- Screen 2: the skill nodes ----------------------------------------

    private void renderNodes(SkillTree tree) {
        // Progress is read once per render, so every node's owned state and the points item use
        // the same snapshot.
        PlayerProgress progress = plugin.skills().progressOf(viewer.getUniqueId());

        // Nodes fill consecutive slots from 10; handleClick subtracts 10 to recover the index into
        // shownNodes.
        int slot = 10;
        for (SkillNode node : tree.nodes()) {
            boolean unlocked = progress.isUnlocked(node.id());
            int cost = plugin.skills().nodeCost(tree.id(), node.id());
            String parent = plugin.skills().nodeParent(tree.id(), node.id());

            List<Component> lore = new ArrayList<>();
            plugin.skills().nodeLore(tree.id(), node, viewer)
                    .forEach(line -> lore.add(plugin.messages().parse(line)));
            lore.add(plugin.messages().get(viewer, "menu.tree.type",
                    Map.of("type", plugin.messages().raw(viewer, typeKey(node)))));
            lore.add(plugin.messages().get(viewer, "menu.tree.cost",
                    Map.of("cost", String.valueOf(cost))));
            // The requires line appears only when the node has a configured parent.
            if (parent != null) {
                lore.add(plugin.messages().get(viewer, "menu.tree.requires",
                        Map.of("parent", plugin.skills().nodeName(tree, parent, viewer))));
            }
            lore.add(plugin.messages().get(viewer, unlocked ? "menu.tree.unlocked" : "menu.tree.unlock-hint"));

            // Ownership takes precedence over type: an owned ultimate shows as a lime pane, not a
            // nether star.
            Material material = unlocked ? Material.LIME_STAINED_GLASS_PANE
                    : node.isUltimate() ? Material.NETHER_STAR
                    : Material.BOOK;
            // The colour code is prepended to the localized name before parsing, so it applies
            // from the start of the name.
            String name = (unlocked ? "&a" : "&f") + plugin.skills().nodeName(tree.id(), node, viewer);
            getInventory().setItem(slot, icon(material, plugin.messages().parse(name), lore));
            shownNodes.add(node);
            slot++;
        }

        // The points total is refreshed on each re-render, so it updates right after an unlock
        // click.
        getInventory().setItem(22, icon(Material.EXPERIENCE_BOTTLE,
                plugin.messages().get(viewer, "menu.tree.points-title"),
                List.of(plugin.messages().get(viewer, "menu.tree.points-value",
                        Map.of("points", String.valueOf(progress.points()))))));
        getInventory().setItem(CHANGE_TREE_SLOT, icon(Material.BARRIER,
                plugin.messages().get(viewer, "menu.tree.change-title"),
                List.of(plugin.messages().get(viewer, "menu.tree.change-lore"))));
    }

    /**
     * Passive is tested first, then active; any node that is neither is labelled ultimate.
     */
    private String typeKey(SkillNode node) {
        if (node.isPassive()) {
            return "menu.tree.type-passive";
        }
        return node.isActive() ? "menu.tree.type-active" : "menu.tree.type-ultimate";
    }

    // --- Clicks -----------------------------------------------------------

    @Override
    public void handleClick(InventoryClickEvent event) {
        Optional<SkillTree> tree = selectedTree();
        if (tree.isEmpty()) {
            handleTreeSelection(event.getSlot());
            return;
        }

        // The change button is checked before the node index; a successful clear re-renders into
        // the tree selection screen, a failed one changes nothing.
        if (event.getSlot() == CHANGE_TREE_SLOT) {
            if (plugin.skills().clearTreeSelection(viewer)) {
                render();
            }
            return;
        }

        // Example: slot 12 gives index 2, the third node; slots below 10 or past the last node are
        // ignored.
        int index = event.getSlot() - 10;
        if (index < 0 || index >= shownNodes.size()) {
            return;
        }
        SkillNode node = shownNodes.get(index);
        // The unlock result is not inspected; the re-render always shows the state that unlock
        // left behind.
        plugin.skills().unlock(viewer, tree.get(), node);
        render();
    }

    private void handleTreeSelection(int slot) {
        // The offset < 0 test is needed because Java division truncates toward zero: slot 9 gives
        // offset -1 but index 0. Odd offsets, such as slot 11, are the empty gaps between trees.
        int offset = slot - 10;
        int index = offset / 2;
        if (offset < 0 || offset % 2 != 0 || index >= shownTrees.size()) {
            return; // not a tree slot
        }
        // A refused selection plays the villager sound and keeps the selection screen as rendered.
        if (plugin.skills().selectTree(viewer, shownTrees.get(index))) {
            render();
        } else {
            viewer.playSound(viewer.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0F, 1.0F);
        }
    }
}
