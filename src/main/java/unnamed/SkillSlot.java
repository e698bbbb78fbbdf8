package unnamed;

/** A skill the character has learnt, with its level values and cooldown. */
public class SkillSlot {
    public SkillTemplate template;
    public int level;
    /** Cooldown in ms. */
    public int cooldown;
    public long lastUse;
    public int maxTargets;
    public int rangeX;
    public int rangeY;
    public boolean used;

    public SkillSlot() {
    }

    public boolean isOnCooldown() {
        // Ready again once cooldown ms have passed since lastUse; exactly cooldown counts as
        // ready.
        return System.currentTimeMillis() - lastUse < cooldown;
    }
}
