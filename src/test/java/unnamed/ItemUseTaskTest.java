package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

public class ItemUseTaskTest {
	/**
	 * Two of each item, so a second use of 61 is still possible.
	 */
	static final String WORLD = "home 1 0 100 200\nmap 1 \"Village\" 1\naccount ana secret\n"
			+ "char ana \"Ana\" 1 10 100 200 1 0 400 500 100\nskill \"Ana\" 1 1 300 60 40 1 10\n"
			+ "itemtpl 61 \"Elixir\" 30 0 5 heal=20\nitemtpl 62 \"Herb\" 30 0 5 heal=5\n"
			+ "item \"Ana\" bag 3 61 qty=2\nitem \"Ana\" bag 4 62 qty=2\n";

	@After
	public void stop() {
		Harness.server.stop();
	}

	@Test
	public void theSavedAutoUseItemIsUsedByItself() throws Exception {
		MenuDriver.enter(WORLD, "Ana");
		// Only 61 is saved; 62 is in the bag too and must never be used.
		MenuDriver.menu("Lưu", "Id đồ tự dùng", "61");
		// every 5 s each saved item is used once: a second use of 61 comes after a whole round that left 62 alone
		Harness.waitFor(new Harness.Check() { public boolean ok() { return MenuDriver.count("use Ana 61 x1") >= 2; } }, 20000);
		assertEquals(0, MenuDriver.count("use Ana 62"));
	}
}
