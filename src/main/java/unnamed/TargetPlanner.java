package unnamed;

/**
 * Plans an area attack around the first target: keeps only the other targets' points that lie
 * within range of it, nearest first, so the cast reaches as many targets as it can.
 */
public class TargetPlanner {
    /** Filters and orders points (Settings (x, y) values) in place around center. */
    public static void plan(MessageList points, Settings center, int range) {
        // Walks backwards so that removing index i does not shift the entries still to be checked.
        for (int i = points.size() - 1; i >= 0; i--) {
            Settings p = (Settings) points.elementAt(i);
            // A point exactly at range is kept.
            if (distance(p, center) > range) {
                points.removeElementAt(i);
            }
        }
        // insertion sort by distance to the center
        for (int i = 1; i < points.size(); i++) {
            Settings p = (Settings) points.elementAt(i);
            int d = distance(p, center);
            int j = i - 1;
            // Strict >, so points at equal distance keep their earlier order.
            while (j >= 0 && distance((Settings) points.elementAt(j), center) > d) {
                j--;
            }
            // An entry already in place is not moved.
            if (j + 1 != i) {
                points.removeElementAt(i);
                points.insertElementAt(p, j + 1);
            }
        }
    }

    /**
     * The larger axis gap, e.g. (3, 7) to (0, 0) gives 7.
     */
    private static int distance(Settings a, Settings b) {
        int dx = Math.abs(a.x - b.x);
        int dy = Math.abs(a.y - b.y);
        return dx > dy ? dx : dy;
    }
}
