/*
 * Checks the negative-exp PK auto. It travels to its map, zone and point with PK mode 3 and keeps
 * running while exp stays below the set range. Once exp rises back, it sets PK to 0 and clears
 * itself.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

import stub.CoreRules;
import stub.World;

/**
 * The character starts with exp=-50, which the client reads as expDown 50.
 */
public class AutoPkTaskTest {
	static final String WORLD = "home 1 0 100 200\nmap 1 \"Village\" 1\nmap 3 \"Arena\" 3 x=60 y=200\naccount ana secret\n"
			+ "char ana \"Ana\" 1 10 100 200 1 0 500 500 100 exp=-50\nskill \"Ana\" 1 1 300 60 40 1 10\n"
			+ "itemtpl 60 \"Potion\" 30 0 5 heal=50\nitem \"Ana\" bag 0 60 qty=15\nnpc 3 13 \"Keeper\" 100 200\n";

	@After
	public void stop() {
		GameConstants.stopAuto();
		Harness.server.stop();
	}

	@Test
	public void goesToItsZoneAndPointWithPkThreeAndStopsWhenExpIsBackInRange() throws Exception {
		MenuDriver.enter(WORLD, "Ana");
		assertEquals("exp below zero, read as the exp message reads it", 50, GameCharacter.getPlayer().expDown);
		// The menu saves the PK map, PK zone, healing zone and resting point, then starts the
		// chosen auto.
		MenuDriver.menu("Bắt đầu", "Map pk", "3", "Khu pk", "2", "Khu hồi máu", "1", "Tọa độ x pk", "300", "Tọa độ y pk", "190",
				"Chọn auto", "Auto pk âm");
		assertTrue(Harness.logged("map Ana 3", 10000));
		assertTrue(Harness.logged("zone Ana 2", 10000));
		assertTrue(Harness.server.waitForLog("pk Ana 3", 10000));
		assertTrue(Harness.server.waitForLog("move Ana 300 190", 5000));
		Thread.sleep(1000);
		assertNotNull("still below the range: still running", GameConstants.currentAuto);
		World.Char ana = Harness.server.world.charNamed("Ana");
		// Exp is changed while holding the world's lock, so the server's own thread does not
		// update the character at the same time.
		synchronized (Harness.server.world) {
			CoreRules.gainExp(Harness.server, ana, 70);
		}
		assertTrue(Harness.server.waitForLog("pk Ana 0", 5000));
		// Waits up to 3 s for the auto to clear currentAuto after leaving PK.
		Harness.waitFor(new Harness.Check() { public boolean ok() { return GameConstants.currentAuto == null; } }, 3000);
	}
}
