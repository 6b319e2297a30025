/*
 * Keeps skill trees in registration order, keyed by lower-cased id, so lookups ignore case and a
 * later tree with the same id replaces the earlier one.
 */
package dev.melrovel.skills;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/** Holds every skill tree by lower-cased id. */
public final class SkillRegistry {

    private final Map<String, SkillTree> trees = new LinkedHashMap<>();

    public void register(SkillTree tree) {
        trees.put(tree.id().toLowerCase(Locale.ROOT), tree);
    }

    public Optional<SkillTree> byId(String id) {
        return Optional.ofNullable(trees.get(id.toLowerCase(Locale.ROOT)));
    }

    public Collection<SkillTree> all() {
        return trees.values();
    }
}
