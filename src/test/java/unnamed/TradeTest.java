package unnamed;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stub.World;

/** Giving by trade ("Giao đồ") and receiving ("Nhận đồ"), started through the mod menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TradeTest {
	static final String WORLD = "home 1 0 120 160\nmap 1 \"Village\" 2\naccount ana secret\n"
			+ "char ana \"Ana\" 1 12 120 160 1 0 480 480 2500\nnpc 1 13 \"Gatekeeper\" 125 160\n"
			+ "item \"Ana\" bag 0 5\nitem \"Ana\" bag 1 6\nitem \"Ana\" bag 2 5 locked=1\nitem \"Ana\" bag 3 17\n"
			+ "item \"Ana\" bag 4 22\nitem \"Ana\" bag 5 275\nitem \"Ana\" bag 6 278\nitem \"Ana\" bag 7 7\n"
			+ "bot \"Bob\" 1 0 300 160 100 accepts=trade\nbot \"Mute\" 1 0 200 160 100\n"
			+ "bot \"Gift\" 1 1 140 160 100 offers=1\nitem \"Gift\" bag 0 9\nitem \"Gift\" bag 1 10\n";

	@BeforeClass
	public static void enter() throws Exception {
		MenuDriver.enter(WORLD, "Ana");
	}

	@AfterClass
	public static void stop() {
		GameConstants.stopAuto();
		Harness.server.stop();
	}

	/**
	 * Looks through every live thread's stack for ItemPickupTask.runCycle, so the auto's loop is
	 * found whichever thread runs it.
	 */
	static boolean autoRunning() {
		for (StackTraceElement[] st : Thread.getAllStackTraces().values())
			for (StackTraceElement e : st) if (e.getClassName().equals(ItemPickupTask.class.getName()) && e.getMethodName().equals("runCycle")) return true;
		return false;
	}

	static List<Integer> bag(World.Char c) {
		List<Integer> ids = new ArrayList<Integer>();
		// Null slots are skipped, so the list keeps bag order without gaps: with slots 0 and 1
		// emptied it starts [5, 17, ...].
		for (World.Item it : c.bag) if (it != null) ids.add(it.templateId);
		return ids;
	}

	@Test
	public void a_givesTheChosenGroupButKeepsLockedAndExcludedItems() throws Exception {
		// Only the unlocked 5 and the 6 are expected to go; the locked 5 and the other listed ids
		// stay with Ana.
		MenuDriver.menu("Bắt đầu", "Id đồ nhóm 1", "7", "Id đồ nhóm 2", "5;6;17;22;275;278", "Nhóm đồ giao", "Nhóm 2",
				"Giao đồ cho", "Bob", "Chọn auto", "Giao đồ");
		assertTrue(Harness.server.waitForLog("trade done Ana gave [5, 6], Bob gave []", 15000));
		assertEquals("[5, 6]", bag(Harness.server.world.charNamed("Bob")).toString());
		assertEquals("[5, 17, 22, 275, 278, 7]", bag(Harness.server.world.charNamed("Ana")).toString());
		// The client's bag is polled because its update can come after the server's log line.
		Harness.waitFor(new Harness.Check() {
			public boolean ok() { return GameCharacter.getPlayer().bag[0] == null && GameCharacter.getPlayer().bag[1] == null; }
		}, 5000);
		assertTrue(GameCharacter.getPlayer().bag[2].locked);
	}

	@Test
	public void b_giveToSomeoneWhoNeverAnswersEndsAfterTwentySeconds() throws Exception {
		long start = System.currentTimeMillis();
		MenuDriver.menu("Bắt đầu", "Nhóm đồ giao", "Nhóm 1", "Giao đồ cho", "Mute", "Chọn auto", "Giao đồ");
		assertTrue(Harness.server.waitForLog("trade invite Ana -> ", 5000));
		long last = MenuDriver.quiet("trade invite Ana -> ", 5000);   // it invites every 2 s until it gives up
		// last is the time of the final invite, so invites must have gone on for at least 20 s
		// from the start.
		assertTrue("gave up after " + (last - start), last - start >= 20000);
		// 10 ms is enough, since the log already holds every line from the whole run.
		assertFalse(Harness.server.waitForLog("trade open Ana <-> Mute", 10));
		// Item 7 is still the sixth entry of Ana's server bag, so nothing was given.
		assertEquals(7, (int) bag(Harness.server.world.charNamed("Ana")).get(5));
	}

	@Test
	public void c_receivesWhatAWorldCharacterOffers() throws Exception {
		// Moves beside the bot and into zone 1, where the bot named Gift is placed, before the
		// receiving auto starts.
		GameCharacter.moveTo(125, 160);
		ActionSender.getInstance().changeZone(1, -1);
		Harness.waitFor(new Harness.Check() { public boolean ok() { return GameState.zoneId == 1; } }, 5000);
		MenuDriver.start("Nhận đồ");
		assertTrue(Harness.server.waitForLog("trade done Gift gave [9, 10], Ana gave []", 15000));
		Harness.waitFor(new Harness.Check() {
			public boolean ok() {
				int found = 0;
				for (InventoryItem it : GameCharacter.getPlayer().bag) {
					if (it != null && (it.template.id == 9 || it.template.id == 10)) {
						found++;
					}
				}
				return found == 2;
			}
		}, 5000);
		assertTrue(bag(Harness.server.world.charNamed("Ana")).containsAll(java.util.Arrays.asList(9, 10)));
		assertTrue(bag(Harness.server.world.charNamed("Gift")).isEmpty());
		MenuDriver.menu("Dừng auto");
		// Within 2 s of the stop, no thread may still be inside runCycle.
		Harness.waitFor(new Harness.Check() { public boolean ok() { return !autoRunning(); } }, 2000);
	}
}
