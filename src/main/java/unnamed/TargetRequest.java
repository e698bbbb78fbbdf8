package unnamed;

/** A request to build the attack target list; kind is 1-based into GameScreen.attackKinds. */
public class TargetRequest {
    /**
     * 1-based: kind 1 means GameScreen.attackKinds[0].
     */
    public int kind;

    public TargetRequest() {
    }

    public TargetRequest(int kind) {
        this.kind = kind;
    }
}
