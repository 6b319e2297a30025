package dev.melrovel.skills;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/**
 * A skill tree: an id and its nodes in insertion order. Node costs, parents and
 * values are read from `skills.yml`.
 */
public abstract class SkillTree {

    private final String id;
    private final Map<String, SkillNode> nodes = new LinkedHashMap<>();

    protected SkillTree(String id) {
        this.id = id;
    }

    protected void addNode(SkillNode node) {
        // A duplicate node id replaces the earlier node but keeps its original position.
        nodes.put(node.id(), node);
    }

    public String id() { return id; }

    /**
     * A live view in insertion order; this order decides which active or ultimate node is used.
     */
    public Collection<SkillNode> nodes() { return nodes.values(); }

    public Optional<SkillNode> node(String nodeId) {
        return Optional.ofNullable(nodes.get(nodeId));
    }
}
