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
		Harness.press('h', new Harness.Check() { public boolean ok() { return chat.panel.getText().equals("h"); } });
		Harness.press('i', new Harness.Check() { public boolean ok() { return chat.panel.getText().equals("hi"); } });
		Harness.press(-6, new Harness.Check() { public boolean ok() { return Harness.server.log.contains("chat Ana hi"); } });
		Harness.waitFor(new Harness.Check() { public boolean ok() { return "hi".equals(me.floatText); } }, 3000);

		// the stand-in goes down and comes back: the client logs in again and re-enters the world
		NetworkSession.autoReconnect = true;
		ItemPickupTask.delaydangnhap = 0;
		Harness.restartServer();
		assertTrue(Harness.server.waitForLog("select Ana", 30000));
		Harness.waitFor(new Harness.Check() { public boolean ok() { return GameManager.currentScreen == GameScreen.instance && GameState.mapId == 1; } }, 5000);
	}
}
