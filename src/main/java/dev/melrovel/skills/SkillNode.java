/*
 * Wraps an id, a display name and one of three skill kinds. The private constructor means nodes
 * come only from the three factories, each filling one slot and leaving the other two null. The
 * is-checks tell the kind from which slot is set, and the matching getter returns that skill.
 */
package dev.melrovel.skills;

/**
 * A node within a skill tree. A node is either a passive skill, an active skill
 * (with cooldown) or an ultimate skill, and is unlocked individually.
 */
public final class SkillNode {

    private final String id;
    private final String displayName;
    private final PassiveSkill passive;
    private final ActiveSkill active;
    private final UltimateSkill ultimate;

    private SkillNode(String id, String displayName, PassiveSkill passive,
                      ActiveSkill active, UltimateSkill ultimate) {
        this.id = id;
        this.displayName = displayName;
        this.passive = passive;
        this.active = active;
        this.ultimate = ultimate;
    }

    public static SkillNode passive(String id, String displayName, PassiveSkill skill) {
        return new SkillNode(id, displayName, skill, null, null);
    }

    public static SkillNode active(String id, String displayName, ActiveSkill skill) {
        return new SkillNode(id, displayName, null, skill, null);
    }

    public static SkillNode ultimate(String id, String displayName, UltimateSkill skill) {
        return new SkillNode(id, displayName, null, null, skill);
    }

    public String id() { return id; }

    public String displayName() { return displayName; }

    public PassiveSkill passiveSkill() { return passive; }

    public ActiveSkill activeSkill() { return active; }

    public UltimateSkill ultimateSkill() { return ultimate; }

    /**
     * Kind tests rely only on null slots, so a factory given a null skill yields a node for which
     * all three checks report false.
     */
    public boolean isPassive() { return passive != null; }

    public boolean isActive() { return active != null; }

    public boolean isUltimate() { return ultimate != null; }
}
