package unnamed;

/** A skill kind (type 2: self-cast/buff, 4: revive). */
public class SkillTemplate {
    public int id;
    /**
     * See the class comment for the known type values.
     */
    public int type;
    public int effectId;

    public SkillTemplate() {
    }
}
