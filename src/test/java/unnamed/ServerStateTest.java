/*
 * Runs three autos, each on its own character, and counts server log lines to check that state
 * sent by the server stops an action from being repeated. The server and the game are started once
 * and shared by the tests. Whichever test runs first starts them, so the tests hold in any order;
 * the later ones restart the server, which drops the link, and log in with another character.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

/** Server state the autos read: the player's effects, a mob's states and the clone, each on its own character and map. */
public class ServerStateTest {
	static final String WORLD = "home 1 0 100 200\nmap 1 \"Field\" 1\nmap 2 \"Marsh\" 1\nmap 3 \"Hill\" 1\naccount ana secret\n"
			+ "effect 3 1 60\neffect 4 0 60 mob=weaken\nitemtpl 545 \"Double\" 20 0 5\n"
			+ "char ana \"Ana\" 1 10 100 200 1 0 500 500 100\nskill \"Ana\" 1 1 300 60 40 1 1\nskill \"Ana\" 20 2 1000 0 0 0 0 effect=3\n"
			+ "char ana \"Bruno\" 1 10 100 200 2 0 500 500 100\nskill \"Bruno\" 1 1 300 60 40 1 1\nskill \"Bruno\" 7 1 2000 60 40 1 1 effect=4\n"
			+ "char ana \"Caio\" 1 10 100 200 3 0 500 500 100 clone=545\nskill \"Caio\" 1 1 300 60 40 1 1\nskill \"Caio\" 67 2 500 0 0 0 0\n"
			+ "item \"Caio\" bag 0 545\n"
			+ "mob 1 0 7 \"Ox\" 0 100000 3 120 200 600 hit=0\nmob 2 0 7 \"Ox\" 0 100000 3 120 200 600 hit=0\n"
			+ "mob 3 0 7 \"Ox\" 0 100000 3 120 200 600 hit=0\n";

	@After
	public void stop() {
		// The server stays up here so that the next test can restart it on the same port.
		GameConstants.stopAuto();
	}

	/** The first test starts the stand-in and the game; the next ones drop the link (a restart) and pick another character. */
	static void enter(String name) throws Exception {
		if (Harness.server == null) {
			MenuDriver.enter(WORLD, name);
		} else {
			Harness.restartServer();
			Harness.enterWorld("ana", "secret", name);
		}
	}

	static void waitForAttacks(final String mob, final int n) throws Exception {
		// The trailing space keeps mob "1" from also matching lines for mob "10".
		Harness.waitFor(() -> MenuDriver.count("attack mob " + mob + " ") >= n, 20000);
	}

	@Test
	public void aSelfBuffIsNotCastAgainWhileItLasts() throws Exception {
		enter("Ana");
		MenuDriver.start("Tự đánh", "Tự buff");
		assertTrue(Harness.server.waitForLog("cast self Ana skill 20", 10000));
		// Ten attacks let the auto run many cycles before the single cast is checked.
		waitForAttacks("0", 10);
		assertEquals(1, MenuDriver.count("cast self Ana skill 20"));
	}

	@Test
	public void aDebuffSkillIsSkippedOnceTheMobIsWeakened() throws Exception {
		enter("Bruno");
		MenuDriver.start("Tự đánh", "Tự buff");
		assertTrue(Harness.server.waitForLog("mob 1 weaken", 10000));
		waitForAttacks("1", 15);
		// Fifteen attacks after the weakening keep the debuff skill's count at one only if every
		// later cycle skips it.
		assertEquals(1, MenuDriver.count("skill Bruno 7"));
	}

	@Test
	public void withGoiPhanThanAndItem545TheCloneIsSummoned() throws Exception {
		enter("Caio");
		MenuDriver.start("Tàn sát", "Gọi phân thân");
		assertTrue(Harness.server.waitForLog("clone Caio", 10000));
		waitForAttacks("2", 5);
		assertEquals("summoned once: the clone is there", 1, MenuDriver.count("clone Caio"));
	}
}
