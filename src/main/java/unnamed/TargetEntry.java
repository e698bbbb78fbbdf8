package unnamed;

/** One attack target: a mob or a player, with the attack kind used on it. */
public class TargetEntry {
    public int kind;
    /**
     * mob and player are separate fields, and nothing here keeps only one of them set.
     */
    public MapObject mob;
    public GameCharacter player;

    public TargetEntry() {
    }
}
