package unnamed;

/** The open NPC menu: its entry texts and how many there are (set by the message handler). */
public class CardSlots {
    /**
     * Empty with a count of 0 until a menu is set.
     */
    public static String[] thekiet = new String[0];
    public static int stt;
}
