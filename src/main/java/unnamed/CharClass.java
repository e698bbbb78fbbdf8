package unnamed;

/** The character's class and the skill ids it can learn, in order. */
public class CharClass {
    public int id;
    /**
     * Empty by default, so a class with no data lists no skills.
     */
    public int[] skillIds = new int[0];

    public CharClass() {
    }
}
