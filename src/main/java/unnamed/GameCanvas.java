/*
 * Provides the single full-screen MIDP canvas: paint, key and pointer events are all forwarded to
 * inputHandler, and run drives inputHandler.update in a paced frame loop. inputHandler must be
 * assigned before the canvas is shown or the thread started, since every callback dereferences it.
 * The static running flag keeps the loop alive, and clearStatics sets it false.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {
	// pointer coordinates are divided by this factor
	private int scale = 1;
	public static GameCanvas instance;
	public static boolean running;
	public InputHandler inputHandler;

	static {
		NHQuyet.regClass(5);
		initStatics();
	}

	public GameCanvas() {
		setFullScreenMode(true);
		scale = 1;
		ScaledGraphics.scale = 1;
	}

	public static GameCanvas getInstance() {
		if (instance == null) {
			instance = new GameCanvas();
		}
		return instance;
	}

	protected final void paint(Graphics g) {
		inputHandler.paint(g);
	}

	protected final void keyPressed(int keyCode) {
		inputHandler.keyPressed(keyCode);
	}

	protected final void keyReleased(int keyCode) {
		inputHandler.keyReleased(keyCode);
	}

	protected final void pointerDragged(int x, int y) {
		// scale is always 1 here, so the division leaves coordinates unchanged.
		x /= scale;
		y /= scale;
		inputHandler.pointerDragged(x, y);
	}

	protected final void pointerPressed(int x, int y) {
		x /= scale;
		y /= scale;
		inputHandler.pointerPressed(x, y);
	}

	protected final void pointerReleased(int x, int y) {
		x /= scale;
		y /= scale;
		inputHandler.pointerReleased(x, y);
	}

	public final int getScreenHeight() {
		// A size is reported only at scale 1; any other scale yields 0.
		if (scale == 1)
			return getHeight();
		return 0;
	}

	public final int getScreenWidth() {
		if (scale == 1)
			return getWidth();
		return 0;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException ex) {
		}
		running = true;
		while (running) {
			try {
				long start = System.currentTimeMillis();
				inputHandler.update();
				long delta = System.currentTimeMillis() - start;

				try {
					// Pads each frame to frameDelay: if update took 15 ms and frameDelay were 40,
					// it sleeps 25; an overrun still sleeps 1 ms to yield.
					Thread.sleep(delta < GameConstants.frameDelay ? GameConstants.frameDelay - delta : 1);
				} catch (InterruptedException ex) {
				}
			} catch (Exception ex) {
				// Any exception from update is printed after a one-second pause, and the loop
				// keeps running.
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				ex.printStackTrace();
			}
		}
	}

	public static void initStatics() {
	}

	public static void clearStatics() {
		instance = null;
		running = false;
	}
}
