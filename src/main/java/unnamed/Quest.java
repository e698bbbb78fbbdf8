package unnamed;

/** A quest of the player: progress towards goal. */
public class Quest {
    public int id;
    public int progress;
    public int goal;

    public Quest() {
    }
}
