package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

public class AutoFightTaskTest {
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

	@Test
	public void killsTheMobsWhereItStartedAndPicksUpTheDrops() throws Exception {
		MenuDriver.enter(WORLD, "Ana");
		MenuDriver.start("Tự đánh");
		assertEquals("Tự đánh", GameConstants.currentAuto.toString());
		assertTrue(Harness.server.waitForLog("kill mob 0", 10000));
		assertTrue(Harness.server.waitForLog("kill mob 1", 10000));
		assertTrue(Harness.server.waitForLog("pickup Ana 1 tpl 50", 10000));
		assertTrue(Harness.server.waitForLog("pickup Ana 2 tpl 50", 10000));
		Thread.sleep(1000);
		assertEquals("the far wolf is not where it started", 0, MenuDriver.count("attack mob 2"));
	}
}
