package unnamed;

import java.util.Hashtable;

/** The item templates the server sent, by id. */
public class ItemTable {
    private static final Hashtable table = new Hashtable();

    public static ItemTemplate get(short id) {
        return (ItemTemplate) table.get(new Integer(id));
    }

    /** Stores (or replaces) a template; called when the server sends item templates. */
    public static void put(ItemTemplate t) {
        table.put(new Integer(t.id), t);
    }
}
