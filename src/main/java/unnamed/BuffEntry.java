package unnamed;

/** An effect active on a character: duration in seconds from startSecond. */
public class BuffEntry {
    public EffectTemplate effect;
    /**
     * The effect ends at second startSecond + duration.
     */
    public int duration;
    public int startSecond;

    public BuffEntry() {
    }
}
