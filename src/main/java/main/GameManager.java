package main;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.Drawing;
import unnamed.EventHandler;
import unnamed.GameScreen;
import unnamed.GameCanvas;
import unnamed.InputHandler;
import unnamed.LanguageScreen;
import unnamed.LoginScreen;
import unnamed.Notice;
import unnamed.ScaledGraphics;
import unnamed.Settings;
import unnamed.Strings;
import unnamed.Task;

/**
 * Runs the screens: takes the Canvas' key and pointer events, and per frame lets the current
 * screen handle its input, tick and repaint. Keys are indexed by numpad digit (2 up, 8 down,
 * 4 left, 6 right, 5 fire, 1/3 diagonals up), plus * (10), # (11), the soft keys and clear.
 */
public final class GameManager implements InputHandler, EventHandler {
	/**
	 * Slots 10..14 come after the digits 0..9 in the 16-entry key arrays.
	 */
	public static final int KEY_STAR = 10;
	public static final int KEY_POUND = 11;
	public static final int KEY_LEFT_SOFT = 12;
	public static final int KEY_RIGHT_SOFT = 13;
	public static final int KEY_CLEAR = 14;

	public static GameManager instance;

	public static int screenWidth;
	public static int screenHeight;
	public static int halfWidth;
	public static int halfHeight;
	/** 0 small (under 176 wide), 1 normal, 2 large (320 wide or more). */
	public static int screenMode;
	public static boolean touchScreen;
	public static boolean retina;

	/** Keys pressed since the last frame (one frame long). */
	public static boolean[] keyPressed = new boolean[16];
	/** Keys held down. */
	public static boolean[] keyHeld = new boolean[16];
	/** Raw key codes pressed since the last frame (for typing). */
	public static int[] keyCodes = new int[0];

	/** True from a press until the frame of its release. */
	public static boolean pointerDown;
	/** True in the frame that handles a release. */
	public static boolean pointerReleased;
	public static int pointerX;
	public static int pointerY;
	public static int pointerStartX;
	public static int pointerStartY;
	/** The last three pointer positions, newest last. */
	public static Settings[] pointerHistory = { new Settings(), new Settings(), new Settings() };

	public static Task currentScreen;
	public static Object currentDialog;
	/** A request to the server is pending (set by the screen that sent it). */
	public static boolean waiting;

	public static LanguageScreen languageScreen;
	public static LoginScreen loginScreen;

	private static final Object inputLock = new Object();
	private static boolean[] pendingPressed = new boolean[16];
	private static boolean pendingReleased;
	private static Vector pendingCodes = new Vector();

	public static GameManager getInstance() {
		if (instance == null) {
			instance = new GameManager();
		}
		return instance;
	}

	/** Screen size, language and the screens; called by FrameTicker once the Canvas is shown. */
	public static void init() {
		GameCanvas canvas = GameCanvas.instance;
		screenWidth = canvas.getScreenWidth();
		screenHeight = canvas.getScreenHeight();
		halfWidth = screenWidth / 2;
		halfHeight = screenHeight / 2;
		// A 240-wide screen gives mode 1, 320 gives 2, and 128 gives 0.
		screenMode = screenWidth >= 320 ? 2 : screenWidth >= 176 ? 1 : 0;
		touchScreen = canvas.hasPointerEvents();
		retina = ScaledGraphics.scale > 1;
		// Only a stored value of 1 selects language 1. Any other value falls back to 0.
		Strings.language = Settings.getInt("indLanguage") == 1 ? 1 : 0;
		Strings.load();
		// The screens are built after Strings.load(), so their labels are in the loaded language.
		languageScreen = new LanguageScreen();
		loginScreen = new LoginScreen();
	}

	/** Index of a key code in keyPressed/keyHeld, or -1. */
	public static int keyIndex(int keyCode) {
		// Digit keys map to their own value, so KEY_NUM5 gives index 5.
		if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
			return keyCode - Canvas.KEY_NUM0;
		}
		switch (keyCode) {
		case Canvas.KEY_STAR:
			return KEY_STAR;
		case Canvas.KEY_POUND:
			return KEY_POUND;
		// These fixed codes are tested before getGameAction, so they never fall through to a game
		// action.
		case -6:
			return KEY_LEFT_SOFT;
		case -7:
			return KEY_RIGHT_SOFT;
		case -8:
		case 8:
			return KEY_CLEAR;
		// Line feed and carriage return act as fire (index 5).
		case 10:
		case 13:
			return 5;
		}
		int action;
		try {
			// getGameAction throws for a code the device does not know. Such a key maps to -1.
			action = GameCanvas.instance.getGameAction(keyCode);
		} catch (Exception e) {
			return -1;
		}
		switch (action) {
		case Canvas.UP:
			return 2;
		case Canvas.DOWN:
			return 8;
		case Canvas.LEFT:
			return 4;
		case Canvas.RIGHT:
			return 6;
		case Canvas.FIRE:
			return 5;
		}
		return -1;
	}

	public void keyPressed(int keyCode) {
		int i = keyIndex(keyCode);
		synchronized (inputLock) {
			// Unmapped keys still queue their raw code, so typing sees every key. keyHeld changes
			// at once, not at the next frame.
			if (i >= 0) {
				pendingPressed[i] = true;
				keyHeld[i] = true;
			}
			pendingCodes.addElement(new Integer(keyCode));
		}
	}

	public void keyReleased(int keyCode) {
		// Releases are not buffered. A press and release inside one frame still shows in
		// keyPressed for that frame.
		int i = keyIndex(keyCode);
		if (i >= 0) {
			keyHeld[i] = false;
		}
	}

	public void pointerPressed(int x, int y) {
		synchronized (inputLock) {
			pointerDown = true;
			// The start point and the whole history reset to the press point, so a drag never
			// mixes in an earlier gesture.
			pointerX = pointerStartX = x;
			pointerY = pointerStartY = y;
			for (int i = 0; i < pointerHistory.length; i++) {
				pointerHistory[i] = new Settings(x, y);
			}
		}
	}

	public void pointerDragged(int x, int y) {
		synchronized (inputLock) {
			pointerX = x;
			pointerY = y;
			// Shift left and drop the oldest position.
			for (int i = 0; i < pointerHistory.length - 1; i++) {
				pointerHistory[i] = pointerHistory[i + 1];
			}
			pointerHistory[pointerHistory.length - 1] = new Settings(x, y);
		}
	}

	public void pointerReleased(int x, int y) {
		synchronized (inputLock) {
			pointerX = x;
			pointerY = y;
			// The release is only flagged here. pointerDown stays true until update() has let the
			// screen see it.
			pendingReleased = true;
		}
	}

	/** One frame: the current screen's handleInput() then tick(), then a repaint. */
	public void update() {
		// Buffered input is copied under the lock. Events arriving while the screen runs go to the
		// next frame.
		synchronized (inputLock) {
			for (int i = 0; i < keyPressed.length; i++) {
				keyPressed[i] = pendingPressed[i];
				pendingPressed[i] = false;
			}
			keyCodes = new int[pendingCodes.size()];
			for (int i = 0; i < keyCodes.length; i++) {
				keyCodes[i] = ((Integer) pendingCodes.elementAt(i)).intValue();
			}
			pendingCodes.removeAllElements();
			pointerReleased = pendingReleased;
			pendingReleased = false;
		}
		// Read once, so a screen switch inside handleInput() still ticks the screen that took the
		// input.
		Task screen = currentScreen;
		if (screen != null) {
			screen.handleInput();
			screen.tick();
		}
		if (currentScreen != GameScreen.instance) {
			// The world view ticks its own notices.
			Notice.tick();
		}
		// Clear the one-frame state after the screen ran, so no press or release is handled twice.
		synchronized (inputLock) {
			if (pointerReleased) {
				pointerReleased = false;
				pointerDown = false;
			}
			clearKeyPressed();
			keyCodes = new int[0];
		}
		GameCanvas.instance.repaint();
	}

	public void paint(Graphics g) {
		ScaledGraphics sg = new ScaledGraphics(g);
		Task screen = currentScreen;
		// screenWidth stays 0 until init() runs. Until then the canvas is painted black.
		if (screen == null || screenWidth == 0) {
			g.setColor(0);
			g.fillRect(0, 0, GameCanvas.instance.getWidth(), GameCanvas.instance.getHeight());
			return;
		}
		sg.setClip(0, 0, screenWidth, screenHeight);
		screen.paint(sg);
		if (screen != GameScreen.instance) {
			// The clip is reset because the screen's paint may leave a narrower one.
			sg.setClip(0, 0, screenWidth, screenHeight);
			Notice.draw(sg);
		}
	}

	public static void clearKeyPressed() {
		for (int i = 0; i < keyPressed.length; i++) {
			keyPressed[i] = false;
		}
	}

	public static void clearKeyHeld() {
		for (int i = 0; i < keyHeld.length; i++) {
			keyHeld[i] = false;
		}
	}

	public static void clearKeys() {
		clearKeyPressed();
		clearKeyHeld();
	}

	public static boolean isPointerIn(int x, int y, int w, int h) {
		// Edges are included, so a w-wide box accepts w + 1 pixel columns.
		return pointerX >= x && pointerX <= x + w && pointerY >= y && pointerY <= y + h;
	}

	/** Plain sky and ground with a few clouds scrolled by GameScreen.backgroundOffset. */
	public static void drawBackground(ScaledGraphics g) {
		int w = screenWidth;
		int h = screenHeight;
		g.setColor(0x1B2A3A);
		g.fillRect(0, 0, w, h);
		g.setColor(0x22382C);
		// The height is h - h*2/3 so the ground reaches the bottom despite rounding. For h = 100
		// the top is 66 and the height 34.
		g.fillRect(0, h * 2 / 3, w, h - h * 2 / 3);
		g.setColor(0x3A5570);
		int span = w + 120;
		for (int i = 0; i < 4; i++) {
			// The double modulo keeps x in 0..span-1 even when the offset makes the left term
			// negative. The -60 lets a 60-wide cloud enter from off the left edge. For w = 240 the
			// span is 360 and the clouds start 160 apart.
			int x = ((i * (w / 2 + 40) - GameScreen.backgroundOffset / 2) % span + span) % span - 60;
			g.fillRoundRect(x, h / 8 + (i % 2) * 30, 60, 18, 18, 18);
		}
	}

	/** A small turning wait indicator centred at (x, y). */
	public static void drawWaitIcon(int x, int y, ScaledGraphics g) {
		int[] dx = { 0, 4, 6, 4, 0, -4, -6, -4 };
		int[] dy = { -6, -4, 0, 4, 6, 4, 0, -4 };
		// One dot is lit per 100 ms, giving a full turn every 800 ms.
		int lit = (int) (System.currentTimeMillis() / 100 % 8);
		for (int i = 0; i < 8; i++) {
			g.setColor(i == lit ? 0xFFFFFF : 0x607080);
			g.fillRect(x + dx[i] - 1, y + dy[i] - 1, 3, 3);
		}
	}

	/** The wait notice with a text. */
	public static void showWaiting(String text) {
		Notice.show(text, null, 5000);
		Notice.visible = true;
	}

	public void showLogin() {
		waiting = false;
		Notice.reset();
		loginScreen.onEnter();
	}

	/** Fresh screen state: no keys, no pointer, no dialog. */
	public static void resetScreen() {
		clearKeys();
		pointerDown = false;
		pointerReleased = false;
		currentDialog = null;
	}

	/** After a language change: screens whose labels are built once are made again. */
	public static void reloadResources() {
		loginScreen = new LoginScreen();
	}

	/** Closes an open dialog and redraws. */
	public static void refreshScreen() {
		currentDialog = null;
		GameCanvas.instance.repaint();
	}

	/** The link dropped: leave the world view for the login screen, waiting for the auto-reconnect. */
	public static void resetForReconnect() {
		waiting = false;
		// Clears keys, pointer and dialog before the login screen takes over.
		resetScreen();
		loginScreen.onEnter();
		showWaiting(Strings.waitText);
	}

	public void onEvent(int action, Object param) {
		switch (action) {
		case 8885:
			// Stops the frame loop before the MIDlet is destroyed.
			GameCanvas.running = false;
			GameMidlet.instance.notifyDestroyed();
			break;
		case 88827:
			Notice.show(Strings.smsSentText, null, 60);
			break;
		case 88828:
			Notice.show(Strings.smsFailedText, null, 60);
			break;
		}
	}
}
