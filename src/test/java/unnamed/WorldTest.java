package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

import main.GameManager;

/** J5: the world view fed by the stand-in, moving, chat, and reconnecting when the link drops. */
public class WorldTest {
	static final String WORLD = "home 1 0 120 160\nmap 1 \"Village\" 2\n"
			+ "account ana secret\nchar ana \"Ana\" 1 12 120 160 1 0 480 480 2500\n"
			+ "npc 1 13 \"Gatekeeper\" 150 150\nmob 1 0 100 \"Wolf\" 0 60 3 100 120 10\nmob 1 1 101 \"Bandit\" 1 150 6 200 140 20\n"
			+ "bot \"Dummy\" 1 0 180 170 300\n";

	@After
	public void stop() {
		Harness.server.stop();
	}

	/**
	 * When the last chat line was sent; the panel takes one line a second.
	 */
	static long lastSend;

	/** Types the line into the open chat panel by keys and sends it (the panel takes one line a second). */
	static void say(final String text) throws Exception {
		final ChatPanel chat = ChatPanel.getInstance();
		for (int i = 1; i <= text.length(); i++) {
			final String typed = text.substring(0, i);
			// Each character is pressed as its key code and held until the field shows the text so
			// far, so no key is lost.
			Harness.press(text.charAt(i - 1), new Harness.Check() { public boolean ok() { return chat.textField.getText().equals(typed); } });
		}
		// Waits until 1.1 s after the last send: sent at 1000 ms and now at 1600 ms, it sleeps 500
		// ms; Math.max keeps the wait from going below zero.
		Thread.sleep(Math.max(0, lastSend + 1100 - System.currentTimeMillis()));
		// The left soft key sends; done once the server logs the line.
		Harness.press(-6, new Harness.Check() { public boolean ok() { return Harness.server.log.contains("chat Ana " + text); } });
		lastSend = System.currentTimeMillis();
	}

	/**
	 * SubtitleManager keeps its state in non-public static fields, read here by reflection.
	 */
	static java.lang.reflect.Field subtitleField(String name) throws Exception {
		java.lang.reflect.Field f = SubtitleManager.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** The text the scrolling panel shows, or null. */
	static String subtitle() throws Exception {
		Message m = (Message) subtitleField("current").get(null);
		return m == null ? null : m.text;
	}

	static int state(String name) throws Exception {
		return subtitleField(name).getInt(null);
	}

	@Test
	public void worldShowsTheZoneMovesChatsAndReconnects() throws Exception {
		final GameCharacter me = MenuDriver.enter(WORLD, "Ana");
		assertEquals(1, GameScreen.mobs.size());                       // only the mob of its zone (0)
		assertEquals("Wolf", ((MapObject) GameScreen.mobs.elementAt(0)).getTemplate().name);
		assertEquals(13, ((MapNpc) GameScreen.npcs.elementAt(0)).template.id);
		assertEquals("Dummy", ((GameCharacter) GameScreen.characters.elementAt(0)).name);

		// hold "6" (right) until the player has moved: the stand-in gets the new position
		Harness.press(javax.microedition.lcdui.Canvas.KEY_NUM6, new Harness.Check() { public boolean ok() { return me.x > 120; } });
		assertTrue(Harness.server.waitForLog("move Ana ", 3000));

		// "#" opens the chat line, keys type, the left soft key sends; the line comes back over the speaker
		final ChatPanel chat = ChatPanel.getInstance();
		Harness.press(javax.microedition.lcdui.Canvas.KEY_POUND, new Harness.Check() { public boolean ok() { return chat.visible; } });
		say("hi");
		Harness.waitFor(new Harness.Check() { public boolean ok() { return "hi".equals(me.floatText); } }, 3000);

		// chat lines that begin alike scroll as one: "hellob" joins the shown line, "byeb" the waiting "byea"
		say("helloa");
		Harness.waitFor(new Harness.Check() { public boolean ok() throws Exception { return "Ana: helloa".equals(subtitle()); } }, 10000);
		say("hellob");
		say("byea");
		say("byeb");
		assertEquals("Ana: helloa, b", subtitle());
		// Once state 4 is reached, scrollX plus the text's width must be below targetX.
		Harness.waitFor(new Harness.Check() { public boolean ok() throws Exception { return state("state") == 4; } }, 10000);
		assertTrue("scrolled out whole", state("scrollX") + Font.infoFont.stringWidth(subtitle()) < state("targetX"));
		// Next comes the waiting "byea" with "byeb" joined to it.
		Harness.waitFor(new Harness.Check() { public boolean ok() throws Exception { return "Ana: byea, b".equals(subtitle()); } }, 5000);

		// the stand-in goes down and comes back: the client logs in again and re-enters the world
		NetworkSession.autoReconnect = true;
		ItemPickupTask.delaydangnhap = 0;
		Harness.restartServer();
		// Up to 30 s for the client to log in again and select Ana.
		assertTrue(Harness.server.waitForLog("select Ana", 30000));
		Harness.waitFor(new Harness.Check() { public boolean ok() { return GameManager.currentScreen == GameScreen.instance && GameState.mapId == 1; } }, 5000);
	}
}
