/*
 * Checks the arena-losing auto. With no arena settings saved, neither arena auto does anything.
 * Once the map, zone, bet and rival are saved, the auto accepts the rival's invite, bets, fights
 * and loses without ever attacking.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

/** Lôi đài lose: a rival invites, the auto accepts, bets and stands in the arena until it falls. */
public class ArenaLoseTest {
	/**
	 * Stops the auto and the server after each test, so the next test starts a fresh world.
	 */
	@After
	public void stop() {
		GameConstants.stopAuto();
		Harness.server.stop();
	}

	@Test
	public void acceptInviteBetAndLose() throws Exception {
		MenuDriver.enter("home 50 0 100 100\nmap 50 \"Lôi đài\" 1\nmap 110 \"Chờ lôi đài\" 1\nmap 111 \"Đấu trường\" 1\n"
				+ "arena 110 111\naccount ana secret\n"
				+ "char ana \"Ana\" 1 10 100 100 50 0 300 300 1000\n"
				+ "npc 110 0 \"Quan lôi đài\" 80 100\nmenu 110 0 0 \"Rời\" none\nmenu 110 0 1 \"Cược\" none\n"
				+ "bot \"Rival\" 50 0 120 100 500 level=95 invites=Ana\n", "Ana");
		// no arena settings yet: neither arena auto runs
		MenuDriver.start("Lôi đài thắng");
		MenuDriver.start("Lôi đài thua");
		// Rival invite lines are subtracted because the bot keeps inviting every 5 s. Any other
		// new log line would mean an auto acted.
		int logged = Harness.server.log.size() - MenuDriver.count("arena invite Rival");   // the rival invites every 5 s
		Thread.sleep(3000);
		assertEquals("không", MenuDriver.open().statusItem.getText());
		// The same baseline three seconds later shows that neither auto sent anything before the
		// settings were filled.
		assertEquals(logged, Harness.server.log.size() - MenuDriver.count("arena invite Rival"));
		MenuDriver.dv("Map lôi đài", "50", "Khu lôi đài", "0", "Số xu cược lôi đài", "100", "Đối thủ lôi đài", "Rival");
		MenuDriver.start("Lôi đài thua");
		assertTrue(Harness.server.waitForLog("arena invite Rival -> Ana", 15000));
		assertTrue(Harness.server.waitForLog("arena start Rival vs Ana", 10000));
		assertTrue(Harness.server.waitForLog("arena bet Ana 100", 15000));
		assertTrue(Harness.server.waitForLog("arena fight Ana vs Rival", 5000));
		assertTrue(Harness.server.waitForLog("arena win Rival over Ana 200", 15000));
		// The losing auto never attacks the rival as a character.
		assertEquals(0, MenuDriver.count("attack char 2 Rival"));
	}
}
