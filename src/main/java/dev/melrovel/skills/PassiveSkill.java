package dev.melrovel.skills;

/**
 * A passive skill: a continuous effect that is ticked while the node is unlocked.
 */
public interface PassiveSkill {
    /**
     * Called every tick with a fresh context holding the node's values.
     */
    void tick(SkillContext context);
}
