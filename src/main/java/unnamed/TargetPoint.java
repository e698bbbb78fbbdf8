package unnamed;

/** The PK auto's resting spot (x, y), and the exp percent at which the autos hand over to it. */
public class TargetPoint {
    public static int x;
    public static int y;
    /**
     * Static: one spot and one threshold shared by every auto.
     */
    public static int pkExpPercent;
}
