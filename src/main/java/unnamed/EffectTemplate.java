package unnamed;

/** A buff/effect kind. */
public class EffectTemplate {
    public int id;
    public int type;

    public EffectTemplate() {
    }
}
