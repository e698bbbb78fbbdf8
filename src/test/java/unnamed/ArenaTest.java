/*
 * Checks the arena-winning auto end to end. It invites the rival through the arena NPC's menu,
 * bets 100, fights in the arena map and waits for the win line.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

/** Lôi đài win: invite through the arena NPC, bet, fight in the arena map until the rival falls. */
public class ArenaTest {
	@After
	public void stop() {
		GameConstants.stopAuto();
		Harness.server.stop();
	}

	@Test
	public void inviteBetAndFightToAWin() throws Exception {
		MenuDriver.enter("home 50 0 100 100\nmap 50 \"Lôi đài\" 1\nmap 110 \"Chờ lôi đài\" 1\nmap 111 \"Đấu trường\" 1\n"
				+ "arena 110 111\naccount ana secret\n"
				+ "char ana \"Ana\" 1 10 100 100 50 0 500 500 1000\nskill \"Ana\" 1 0 300 60 60 1 40\n"
				+ "npc 50 0 \"Quan lôi đài\" 80 100\nmenu 50 0 0 \"Thông tin\" none\nmenu 50 0 1 \"Lôi đài\" none\n"
				+ "npc 110 0 \"Quan lôi đài\" 80 100\nmenu 110 0 0 \"Rời\" none\nmenu 110 0 1 \"Cược\" none\n"
				+ "bot \"Rival\" 50 0 120 100 100 accepts=arena\n", "Ana");
		// The arena settings are saved through the DV form before the auto starts; the auto reads
		// them when it runs.
		MenuDriver.dv("Map lôi đài", "50", "Khu lôi đài", "0", "Số xu cược lôi đài", "100", "Đối thủ lôi đài", "Rival");
		MenuDriver.start("Lôi đài thắng");
		assertTrue(Harness.server.waitForLog("arena start Ana vs Rival", 15000));
		assertTrue(Harness.server.waitForLog("arena bet Ana 100", 15000));
		assertTrue(Harness.server.waitForLog("arena fight Ana vs Rival", 5000));
		// The longest wait in the test: the fight lasts until repeated skill hits bring the rival
		// down.
		assertTrue(Harness.server.waitForLog("arena win Ana over Rival 200", 90000));
	}
}
