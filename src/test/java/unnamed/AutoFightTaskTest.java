package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** One game per JVM: the tests run in name order, the path case (which leaves path following on) last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AutoFightTaskTest {
	/**
	 * Wolves 0 and 1 stand near Ana at x 100; wolf 2 at x 400 is far from where she starts.
	 */
	static final String WORLD = "home 1 0 100 200\nmap 1 \"Field\" 2\naccount ana secret\n"
			+ "char ana \"Ana\" 1 10 100 200 1 0 500 500 100\nskill \"Ana\" 1 1 300 60 40 1 10\n"
			+ "itemtpl 50 \"Fang\" 20 0 5\n"
			+ "mob 1 0 7 \"Wolf\" 0 20 3 120 200 600 drop=50 hit=1\nmob 1 0 7 \"Wolf\" 0 20 3 150 200 600 drop=50 hit=1\n"
			+ "mob 1 0 7 \"Wolf\" 0 20 3 400 200 600 hit=1\n";

	@After
	public void stop() {
		GameConstants.stopAuto();
		Harness.server.stop();
	}

	/** The first test starts the stand-in and the game; a later one starts a stand-in with its own world and logs in again. */
	static void enter(String world) throws Exception {
		// Only the first test finds no server; later tests reuse the running game and log in
		// again.
		if (Harness.server == null) {
			MenuDriver.enter(world, "Ana");
		} else {
			Harness.startServer(world);
			Harness.enterWorld("ana", "secret", "Ana");
		}
	}

	@Test
	public void killsTheMobsWhereItStartedAndPicksUpTheDrops() throws Exception {
		enter(WORLD);
		MenuDriver.start("Tự đánh");
		assertEquals("Tự đánh", GameConstants.currentAuto.toString());
		assertTrue(Harness.server.waitForLog("kill mob 0", 10000));
		assertTrue(Harness.server.waitForLog("kill mob 1", 10000));
		assertTrue(Harness.server.waitForLog("pickup Ana 1 tpl 50", 10000));
		assertTrue(Harness.server.waitForLog("pickup Ana 2 tpl 50", 10000));
		// Waits a second so that a late attack on the far wolf would show.
		Thread.sleep(1000);
		assertEquals("the far wolf is not where it started", 0, MenuDriver.count("attack mob 2"));
	}

	@Test
	public void pathWithNoMobAtItsPointStillFightsWhereItStandsAndLoots() throws Exception {
		enter("home 1 0 100 200\nmap 1 \"Field\" 1\naccount ana secret\n"
				+ "char ana \"Ana\" 1 10 100 200 1 0 500 500 100\nskill \"Ana\" 1 1 300 60 40 1 10\n"
				+ "itemtpl 50 \"Fang\" 20 0 5\nmob 1 0 7 \"Wolf\" 0 20 3 420 200 600 drop=50 hit=1\n");
		MainMenu menu = MenuDriver.open();
		MenuDriver.command(menu, "Thêm điểm đi");   // a path point where Ana stands, far from the wolf
		// false turns off zone changing, so the auto stays in this zone; checked below.
		MenuDriver.choose(menu, "Tùy chọn", "Tự đổi khu", false);
		MenuDriver.command(menu, "Lưu");
		MenuDriver.backInWorld();
		// The single path point is where Ana stood.
		assertEquals(1, GameConstants.pathXs.size());
		assertFalse(GameCharacter.autoChangeZone);
		// Ana moves next to the wolf at 420, away from the path point, before the start.
		GameCharacter.moveTo(400, 200);
		assertTrue(Harness.server.waitForLog("move Ana 400 200", 5000));
		// Path following stays on after this test, which is why it runs last.
		MenuDriver.start("Tự đánh", "Đi theo điểm");
		// no mob at the path point: the pass over the path ends and the cycle fights and loots where Ana stands
		assertTrue(Harness.server.waitForLog("kill mob 0", 15000));
		assertTrue(Harness.server.waitForLog("pickup Ana 1 tpl 50", 15000));
	}
}
