package unnamed;

import main.GameManager;

/**
 * A soft key or on-screen button: its label, the handler that gets (action, param), and its
 * place. A position of -1 means the standard place of its soft-key slot (0 left, 1 centre, 2 right).
 */
public class Command {
	public String label;
	public EventHandler handler;
	public int action;
	public Object param;
	public int x;
	public int y;

	public Command(String label, EventHandler handler, int action, Object param) {
		this(label, handler, action, param, -1, -1);
	}

	public Command(String label, EventHandler handler, int action, Object param, int x, int y) {
		this.label = label;
		this.handler = handler;
		this.action = action;
		this.param = param;
		this.x = x;
		this.y = y;
	}

	public void perform() {
		if (handler != null) {
			handler.onEvent(action, param);
		}
	}

	/**
	 * The width is at least 52. A 30-wide label gives 52, a 60-wide label gives 70.
	 */
	public int getWidth() {
		int w = Font.menuFont.stringWidth(label) + 10;
		return w < 52 ? 52 : w;
	}

	public int getHeight() {
		// Two less than the bar, which leaves a 1 px gap above and below with getTop().
		return Task.commandBarHeight - 2;
	}

	public int getLeft(int slot) {
		// An explicit position wins over the slot's standard place.
		if (x >= 0) {
			return x;
		}
		if (slot == 0) {
			return 1;
		}
		if (slot == 1) {
			return GameManager.halfWidth - getWidth() / 2;
		}
		return GameManager.screenWidth - getWidth() - 1;
	}

	public int getTop() {
		return y >= 0 ? y : GameManager.screenHeight - Task.commandBarHeight + 1;
	}

	/** True when this frame's pointer release is on the (labelled) button. */
	public boolean isTapped(int slot) {
		// Unlabelled commands cannot be tapped. A tap counts only in the release frame.
		return label != null && label.length() > 0 && GameManager.pointerReleased
				&& GameManager.isPointerIn(getLeft(slot), getTop(), getWidth(), getHeight());
	}
}
