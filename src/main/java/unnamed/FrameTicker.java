/*
 * Counts ticks, then initialises GameManager and enters the login screen if a language index is
 * saved, otherwise the language screen.
 */
package unnamed;

import main.GameManager;

public final class FrameTicker extends Task {
	public static int frameCount;

	static {
		NHQuyet.regClass(4);
		initStatics();
	}

	@Override
	public final void tick() {
		// The check uses the pre-increment value, so it first fires on the seventh call and again
		// on each call after that until clearStatics resets the count.
		if (frameCount++ > 5)
			if (Settings.getInt("indLanguage") >= 0) {
				GameManager.init();
				GameManager.loginScreen.onEnter();
			} else {
				GameManager.init();
				GameManager.languageScreen.onEnter();
			}
	}

	public static void initStatics() {
	}

	public static void clearStatics() {
		frameCount = 0;
	}
}
