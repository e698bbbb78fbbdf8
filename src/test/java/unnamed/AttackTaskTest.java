/*
 * Checks the template-focused attack auto. The world's first wolf hits back hard enough to kill
 * Ana, so the auto must walk back from home to map 2 zone 1. There it kills only wolves (template
 * 7), loots their drops, then changes to zone 2 for the wolf there.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

/**
 * The world defines one bat among wolves in zone 1, so any attack on the bat shows the auto
 * ignored the focused template.
 */
public class AttackTaskTest {
	// Wolf 0 hits back hard enough to kill Ana once: she returns home (map 1) and must travel back to map 2 zone 1.
	static final String WORLD = "home 1 0 100 200\nmap 1 \"Village\" 1\nmap 2 \"Forest\" 3 x=60 y=200\naccount ana secret\n"
			+ "char ana \"Ana\" 1 10 300 200 2 1 25 25 100\nskill \"Ana\" 1 1 300 60 40 1 10\n"
			+ "itemtpl 50 \"Fang\" 20 0 5\nnpc 2 13 \"Keeper\" 100 200\n"
			+ "mob 2 1 7 \"Wolf\" 0 20 3 200 200 600 drop=50 hit=30\nmob 2 1 7 \"Wolf\" 0 20 3 250 200 600 drop=50 hit=0\n"
			+ "mob 2 1 8 \"Bat\" 0 20 3 220 200 600 hit=0\nmob 2 2 7 \"Wolf\" 0 20 3 200 200 600 drop=50 hit=0\n";

	@After
	public void stop() {
		GameConstants.stopAuto();
		Harness.server.stop();
	}

	@Test
	public void killsOnlyTheFocusedTemplateComesBackAfterDeathChangesZoneAndLoots() throws Exception {
		final GameCharacter me = MenuDriver.enter(WORLD, "Ana");
		// Fire is pressed at most four times, each press waiting until targetMob changes, until a
		// template 7 mob is focused. The auto takes its template from that focus, as its name "Tàn
		// sát Wolf" shows.
		for (int i = 0; i < 4 && (me.targetMob == null || me.targetMob.templateId != 7); i++) {
			final MapObject before = me.targetMob;
			Harness.press(53, new Harness.Check() { public boolean ok() { return me.targetMob != before; } }); // fire focuses the next mob
		}
		MenuDriver.start("Tàn sát");
		assertEquals("Tàn sát Wolf", GameConstants.currentAuto.toString());
		assertTrue(Harness.server.waitForLog("death Ana", 10000));
		assertTrue(Harness.server.waitForLog("return home Ana", 5000));
		assertTrue(Harness.logged("map Ana 2", 10000));
		assertTrue(Harness.logged("zone Ana 1", 10000));
		assertTrue(Harness.server.waitForLog("kill mob 0", 10000));
		assertTrue(Harness.server.waitForLog("kill mob 1", 10000));
		// The item id is matched with \d+ because the server assigns it at drop time; only
		// template 50 is fixed.
		assertTrue(Harness.logged("pickup Ana \\d+ tpl 50", 10000));
		assertTrue(Harness.logged("zone Ana 2", 15000));
		assertTrue(Harness.server.waitForLog("kill mob 3", 10000));
		// The trailing space keeps the pattern from matching mob ids 20 to 29, so only mob 2, the
		// bat, is counted.
		assertEquals("the bat is another template", 0, MenuDriver.count("attack mob 2 "));
	}
}
