package unnamed;

/** An item lying on the ground of the map. */
public class DropItem {
    public ItemTemplate template;
    public int id;
    public int x;
    public int y;
    /** Where it was dropped from (the mob's position). */
    public int dropX;
    public int dropY;
    public int state;
    public boolean picked;
    public long pickedAt;

    public DropItem() {
    }
}
