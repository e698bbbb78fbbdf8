package unnamed;

/** A remembered spot: x, y and the zone (phong). */
public class TargetPoint {
    public static int x;
    public static int y;
    public static int phong;
}
