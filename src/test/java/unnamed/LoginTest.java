package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

import main.GameManager;

public class LoginTest {
	static final String WORLD = "home 1 0 120 160\nmap 1 \"Village\" 2\n"
			+ "account ana secret\naccount newbie pw\n"
			+ "char ana \"Ana\" 1 12 120 160 1 0 480 480 2500\nchar ana \"Bruno\" 2 5 130 160 1 1 200 200 400\nchar ana \"Caio\" 3 1 140 160 1 0 90 90 50\n"
			+ "npc 1 13 \"Gatekeeper\" 150 150\nmob 1 0 100 \"Wolf\" 0 60 3 100 120 10\n";

	@After
	public void stop() {
		Harness.server.stop();
	}

	@Test
	public void wrongPasswordShowsAMessageThenTheRightOneGetsIn() throws Exception {
		Harness.startServer(WORLD);
		Harness.startGame();
		// first start: no saved language, so the language screen; a direction key moves, twice reaches English
		assertSame(GameManager.languageScreen, GameManager.currentScreen);
		Harness.Check handled = new Harness.Check() {   // the language screen clears the keys it has handled
			public boolean ok() { return !GameManager.keyHeld[8]; }
		};
		Harness.press(javax.microedition.lcdui.Canvas.KEY_NUM8, handled);
		Harness.press(javax.microedition.lcdui.Canvas.KEY_NUM8, handled);
		// -6 is the left soft key: it takes the language now chosen and leads to the login screen.
		Harness.press(-6, Harness.AT_LOGIN);
		assertEquals("Login", Strings.loginTitle);
		// Two moves down leave index 1, saved under indLanguage.
		assertEquals(1, Settings.getInt("indLanguage"));
		Harness.login("ana", "nope");
		// The server refuses and logs it; the client stays on the login screen with a notice.
		assertTrue(Harness.server.waitForLog("login ana wrong", 5000));
		Harness.waitFor(new Harness.Check() { public boolean ok() { return Notice.active && GameManager.currentScreen == GameManager.loginScreen; } }, 5000);
		// Back (the right soft key) from a character menu is a logout; then an account with no character:
		// leaving its empty character menu shows the no-character screen, whose Back leads to the login screen
		Harness.Check atMenu = new Harness.Check() { public boolean ok() { return GameManager.currentScreen == ItemMenu.getInstance(); } };
		Harness.login("ana", "secret");
		Harness.waitFor(atMenu, 5000);
		// The right soft key from the character menu logs out to the login screen.
		Harness.press(-7, Harness.AT_LOGIN);
		Harness.login("newbie", "pw");
		Harness.waitFor(atMenu, 5000);
		Harness.press(-7, new Harness.Check() { public boolean ok() { return GameManager.currentScreen == DialogState.getInstance(); } });
		Harness.press(-7, Harness.AT_LOGIN);
		Harness.enterWorld("ana", "secret", "Bruno");
		assertEquals(1, GameState.mapId);
		assertEquals(1, GameState.zoneId);
		// The character menu lists all three of the account's characters in the world file's
		// order.
		assertEquals("[Ana, Bruno, Caio]", java.util.Arrays.toString(ItemMenu.getInstance().characterNames));
	}
}
