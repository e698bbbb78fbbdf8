package unnamed;

/** Receives the action of a Command (soft key, tap or button) with its parameter. */
public interface EventHandler {
	public void onEvent(int action, Object param);
}
