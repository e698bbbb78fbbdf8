package unnamed;

/** A mob kind: its name and base hp. */
public class MobTemplate {
    /**
     * One instance per id is shared by every mob of that kind.
     */
    public int id;
    public String name;
    public int baseHp;

    public MobTemplate() {
    }
}
