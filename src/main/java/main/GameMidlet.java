package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.FrameTicker;
import unnamed.GameCanvas;

/** The MIDlet: shows the game Canvas with GameManager as its input handler and runs its loop. */
public class GameMidlet extends MIDlet {
	public static GameMidlet instance;
	/** Index of the chosen server (thekiet.svName). */
	public static int serverIndex;

	public GameMidlet() {
		instance = this;
	}

	protected void startApp() {
		// startApp runs again after a pause. The canvas is only shown again, so no second loop
		// thread starts.
		if (GameCanvas.instance != null) {
			// Resumed after a pause.
			Display.getDisplay(this).setCurrent(GameCanvas.instance);
			return;
		}
		GameCanvas screen = GameCanvas.getInstance();
		// Set before the thread starts, because run() and paint() use the handler with no null
		// check.
		screen.inputHandler = GameManager.getInstance();
		new FrameTicker().onEnter();
		Display.getDisplay(this).setCurrent(screen);
		new Thread(screen).start();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		GameCanvas.running = false;
	}
}
