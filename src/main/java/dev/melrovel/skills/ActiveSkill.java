package dev.melrovel.skills;

/** A skill the player triggers; it has a cooldown. */
public interface ActiveSkill {
    /**
     * Called only when off cooldown; the cooldown starts after it returns.
     */
    void execute(SkillContext context);
}
