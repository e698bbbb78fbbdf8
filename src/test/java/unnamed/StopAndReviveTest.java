/*
 * Runs "Tự đánh" with in-place revive against a mob that keeps killing the player, and checks the
 * death, the revive and the resumed attacks in the server log. It then stops the auto through the
 * mod menu's "Dừng auto" and waits until no more attacks are logged.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.Test;

public class StopAndReviveTest {
	// The troll hits back hard and never dies: Ana dies again and again while the auto runs.
	static final String WORLD = "home 1 0 100 200\nmap 1 \"Village\" 1\nmap 2 \"Hills\" 1\naccount ana secret\n"
			+ "char ana \"Ana\" 1 10 100 200 2 0 500 500 100\nskill \"Ana\" 1 1 300 60 40 1 10\n"
			+ "mob 2 0 9 \"Troll\" 0 100000 30 130 200 600 hit=200\n";

	@After
	public void stop() {
		GameConstants.stopAuto();
		Harness.server.stop();
	}

	@Test
	public void revivesInPlaceWhenSetAndStoppingEndsTheAttacks() throws Exception {
		MenuDriver.enter(WORLD, "Ana");
		MenuDriver.start("Tự đánh", "Hồi sinh tại chỗ");
		assertTrue(Harness.server.waitForLog("death Ana", 10000));
		assertTrue(Harness.server.waitForLog("revive here Ana", 5000));
		assertEquals("revived in place, not sent home", 0, MenuDriver.count("return home"));
		int before = MenuDriver.count("attack mob 0");
		// Two more attacks after the revive show that the auto fights on, not only revives.
		Harness.waitFor(new Harness.Check() { public boolean ok() { return MenuDriver.count("attack mob 0") >= before + 2; } }, 5000);

		MainMenu menu = MenuDriver.open();
		assertEquals("Tự đánh", ((StringItem) MenuDriver.item(menu, "Đang chạy")).getText());
		MenuDriver.command(menu, "Dừng auto");
		MenuDriver.backInWorld();
		assertNull(GameConstants.currentAuto);
		// quiet fails if attacks keep coming for a minute; a 3 s gap counts as stopped.
		MenuDriver.quiet("attack mob 0", 3000);   // the attacks stop
	}
}
