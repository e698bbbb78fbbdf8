package unnamed;

/** The player's current task (id) and how many steps/kills remain. */
public class TaskInfo {
    public int id;
    /**
     * A plain holder: nothing here keeps remaining at or above zero.
     */
    public int remaining;

    public TaskInfo() {
    }
}
