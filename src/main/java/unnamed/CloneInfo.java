package unnamed;

/** The clone (summoned double) state of a character: the item that made it. */
public class CloneInfo {
    public ItemTemplate item;

    public CloneInfo() {
    }
}
