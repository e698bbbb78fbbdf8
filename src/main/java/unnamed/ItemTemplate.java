package unnamed;

/** An item kind as the server describes it (kept by ItemTable). */
public class ItemTemplate {
    public int id;
    public String name;
    public int type;
    public int requiredLevel;
    public boolean questItem;

    public ItemTemplate() {
    }
}
