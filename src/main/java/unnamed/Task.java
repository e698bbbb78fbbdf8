package unnamed;

import main.GameManager;

/**
 * A screen of the game. Per frame GameManager calls handleInput() then tick(); paint(g) draws it.
 * onEnter() makes it the current screen and calls hide() on the screen it replaces.
 */
public class Task {
	public Command leftCommand;
	public Command centerCommand;
	public Command rightCommand;
	/**
	 * Static, so every screen lays out against the same bar height and top offset.
	 */
	public static int commandBarHeight = 26;
	/** Top of the area below the scrolling-message strip. */
	public static int topOffset = 20;

	public void tick() {
	}

	/** Soft keys (left, right; fire is the centre command, else the left one) and taps on the commands. */
	public void handleInput() {
		// else-if: one command per frame at most from keys; the left soft key wins when both are
		// pressed.
		if (GameManager.keyPressed[GameManager.KEY_LEFT_SOFT]) {
			perform(leftCommand);
		} else if (GameManager.keyPressed[GameManager.KEY_RIGHT_SOFT]) {
			perform(rightCommand);
		} else if (GameManager.keyPressed[5]) {
			perform(centerCommand != null ? centerCommand : leftCommand);
		}
		// Taps are checked even after a key fired, so one frame can perform two commands.
		handleTaps();
	}

	/** Fires the command whose button this frame's pointer release is on. */
	protected void handleTaps() {
		// Only the release frame counts; holding the pointer fires nothing.
		if (!GameManager.pointerReleased) {
			return;
		}
		// 0, 1 and 2 are the left, centre and right button positions.
		if (leftCommand != null && leftCommand.isTapped(0)) {
			leftCommand.perform();
		} else if (centerCommand != null && centerCommand.isTapped(1)) {
			centerCommand.perform();
		} else if (rightCommand != null && rightCommand.isTapped(2)) {
			rightCommand.perform();
		}
	}

	protected static void perform(Command c) {
		if (c != null) {
			c.perform();
		}
	}

	public void paint(ScaledGraphics g) {
		Drawing.drawSoftKeys(g, centerCommand, leftCommand, rightCommand);
	}

	public void onEnter() {
		Task previous = GameManager.currentScreen;
		GameManager.currentScreen = this;
		// Re-entering the current screen neither hides it nor clears keys.
		if (previous != null && previous != this) {
			previous.hide();
		}
	}

	public void hide() {
		// Clears the keys so a press meant for the old screen does not act on the new one.
		GameManager.clearKeys();
	}
}
