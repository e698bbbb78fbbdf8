package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import main.GameManager;
import stub.GameServer;

/**
 * Test helper: the stand-in on a free port of this machine with a world the test writes, and the whole game
 * (main.GameMidlet) started headless in this JVM by the phone host, so the test sees the client's state.
 */
public final class Harness {
	public static GameServer server;
	private static File worldFile;

	public interface Check {
		boolean ok() throws Exception;
	}

	public static final Check AT_LOGIN = new Check() {
		public boolean ok() { return GameManager.currentScreen == GameManager.loginScreen; }
	};

	/**
	 * Polls every 50 ms; a check that throws ends the wait at once, and a timeout throws
	 * AssertionError.
	 */
	public static void waitFor(Check check, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!check.ok()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(50);
		}
	}

	public static GameServer startServer(String world) throws Exception {
		// The world goes to a UTF-8 file because its text holds Vietnamese labels; the server
		// reads it from there.
		File file = File.createTempFile("world", ".txt");
		file.deleteOnExit();
		Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		writer.write(world);
		writer.close();
		// Kept so restartServer can start again with the same world.
		worldFile = file;
		// Port 0 lets the server take a free port; both the system properties and NetworkSession
		// get that port, so the client connects to it.
		server = GameServer.start(file, 0);
		System.setProperty("game.host", "127.0.0.1");
		System.setProperty("game.port", String.valueOf(server.getPort()));
		NetworkSession.host = "127.0.0.1";
		NetworkSession.port = server.getPort();
		return server;
	}

	/** Stops the stand-in (every link drops) and starts it again on the same port with the same world. */
	public static GameServer restartServer() throws Exception {
		int port = server.getPort();
		server.stop();
		Thread.sleep(500);
		server = GameServer.start(worldFile, port);
		return server;
	}

	/** Starts main.GameMidlet in the phone host (headless, memory record store) and waits for its first real screen. */
	public static void startGame() throws Exception {
		Thread host = new Thread() {
			public void run() {
				org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "main.GameMidlet" });
			}
		};
		// A daemon thread does not keep the JVM alive once the tests end.
		host.setDaemon(true);
		host.start();
		// The null checks matter: while both screens are still null, currentScreen ==
		// languageScreen would already be true.
		waitFor(new Check() {
			public boolean ok() {
				return GameManager.currentScreen == GameManager.languageScreen && GameManager.languageScreen != null
						|| GameManager.currentScreen == GameManager.loginScreen && GameManager.loginScreen != null;
			}
		}, 10000);
	}

	/** A key press as the phone delivers it, held until the game shows it has seen it, then released. */
	public static void press(int keyCode, Check seen) throws Exception {
		GameManager.getInstance().keyPressed(keyCode);
		try {
			waitFor(seen, 5000);
		} finally {
			GameManager.getInstance().keyReleased(keyCode);
		}
	}

	/** Whether the stand-in logs, within the time, a line that matches the pattern in full (plain text: that line). */
	public static boolean logged(String pattern, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		// do-while: the log is scanned at least once, even with a timeout of 0.
		do {
			synchronized (server.log) {
				// String.matches needs the whole line to match, and regex characters in the
				// pattern act as regex.
				for (String s : server.log) if (s.matches(pattern)) return true;
			}
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
		return false;
	}

	/** Fills the login screen and presses its login command, as a player does. */
	public static void login(String user, String password) throws Exception {
		waitFor(AT_LOGIN, 5000);
		GameManager.loginScreen.userField.setText(user);
		GameManager.loginScreen.passwordField.setText(password);
		GameManager.loginScreen.leftCommand.perform();
	}

	/** Logs in, chooses the character in the character menu and waits for the world view and that character's map. */
	public static GameCharacter enterWorld(String user, String password, final String name) throws Exception {
		login(user, password);
		waitFor(new Check() { public boolean ok() { return GameManager.currentScreen == ItemMenu.getInstance(); } }, 5000);
		ItemMenu menu = ItemMenu.getInstance();
		// With no matching name, selectedIndex stays as it was.
		for (int i = 0; i < menu.characterNames.length; i++) {
			if (name.equals(menu.characterNames[i])) {
				menu.selectedIndex = i;
			}
		}
		// the previous character's map counts as none, so the wait ends with this character's map info
		GameState.mapId = -1;
		menu.onEvent(1000, null);
		waitFor(new Check() { public boolean ok() { return GameScreen.instance != null && GameManager.currentScreen == GameScreen.instance && GameScreen.player != null && name.equals(GameScreen.player.name) && GameState.mapId >= 0; } }, 5000);
		return GameCharacter.getPlayer();
	}
}
