package unnamed;

/** An NPC kind. */
public class NpcTemplate {
    public int id;
    public String name;

    public NpcTemplate() {
    }
}
