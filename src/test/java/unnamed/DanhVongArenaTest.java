/*
 * Checks Auto DV's arena task across a reconnect. The arena win completes the task and the link
 * ends. The client logs back in on its own, and Auto DV, started again, hands the task in.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

/**
 * Auto DV's arena task: the arena auto wins it and ends the link; the client logs in again by itself
 * (start-up setting game.autoReconnect) and Auto DV, started again, hands the task in.
 */
public class DanhVongArenaTest {
	static {
		// Set in the static initializer, before any test code runs, so the game sees reconnect
		// enabled from its first login.
		System.setProperty("game.autoReconnect", "true");
	}

	/**
	 * Adds the arena maps, the NPC menus, an accepting rival, a worn item already at +1 and a
	 * one-win arena task to the base DV world.
	 */
	static final String ARENA = "map 50 \"Lôi đài\" 1\nmap 110 \"Chờ lôi đài\" 1\nmap 111 \"Đấu trường\" 1\narena 110 111\n"
			+ "item \"Ana\" equip 1 50 upgrade=1\n"
			+ "npc 50 0 \"Quan lôi đài\" 80 100\nmenu 50 0 0 \"Thông tin\" none\nmenu 50 0 1 \"Lôi đài\" none\n"
			+ "npc 110 0 \"Quan lôi đài\" 80 100\nmenu 110 0 0 \"Rời\" none\nmenu 110 0 1 \"Cược\" none\n"
			+ "bot \"Rival\" 50 0 120 100 100 accepts=arena\n"
			+ "dvtask 1 arena \"Chiến thắng lôi đài\\nTrang bị: Kiếm Gỗ cấp 1\\nSố trận thắng:{n}/1 trận\" \"Thắng\" \"Hoàn thành nhiệm vụ. Về gặp trưởng làng.\"\n";

	@After
	public void stop() {
		GameConstants.stopAuto();
		Harness.server.stop();
	}

	@Test
	public void arenaTaskWonThenHandedInAfterLoggingInAgain() throws Exception {
		DanhVongTest.start(ARENA, "Map lôi đài", "50", "Khu lôi đài", "0", "Số xu cược lôi đài", "100", "Đối thủ lôi đài", "Rival");
		assertTrue(Harness.server.waitForLog("dv take Ana 0", 30000));
		assertTrue(Harness.server.waitForLog("arena invite Ana -> Rival", 30000));
		assertTrue(Harness.server.waitForLog("arena bet Ana 100", 15000));
		assertTrue(Harness.server.waitForLog("arena win Ana over Rival 200", 90000));
		// Only a 1 s wait: the progress line follows the win line directly.
		assertTrue(Harness.server.waitForLog("dv progress Ana 1/1", 1000));
		assertTrue(Harness.server.waitForLog("leave Ana", 20000));
		// A second "select Ana" means the client chose the character again after reconnecting; the
		// first came from the test's own login.
		Harness.waitFor(new Harness.Check() {
			public boolean ok() { return MenuDriver.count("select Ana") == 2; }
		}, 40000);
		// Two successful logins confirm the reconnect went through the full login, not just a
		// character reselect.
		assertEquals(2, MenuDriver.count("login ana ok"));
		// Auto DV does not resume by itself after a reconnect; it is started again here to hand
		// the task in.
		MenuDriver.start("Auto DV");
		assertTrue(Harness.server.waitForLog("dv handin Ana 0", 60000));
	}
}
