package unnamed;

/** The item group ItemPickupTask gives by trade. */
public class SortMode {
    /**
     * Static, so ItemPickupTask sees one value for the whole game.
     */
    public static int sttgd;
}
