package dev.melrovel.skills;

/** An ultimate skill; it has a cooldown. */
public interface UltimateSkill {
    /**
     * Runs only when off cooldown and the use event is not cancelled.
     */
    void execute(SkillContext context);
}
