package unnamed;

/** One item in the bag, equipment, chest, a shop or the trade window. */
public class InventoryItem {
    /** Slot index in its container. */
    public int index;
    /** The server's id of this item (used to take it from the chest or use it). */
    public int itemId;
    public int quantity;
    public boolean locked;
    public int shopType;
    public int upgrade;
    public ItemTemplate template;

    public InventoryItem() {
    }
}
