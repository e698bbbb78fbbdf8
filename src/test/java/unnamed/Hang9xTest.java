/*
 * Drives the "Hang 9x" auto from the mod menu and counts server log lines with the prefix helper
 * of MenuDriver. The counts check that the day's entries are used before the entry item, and that
 * the auto ends on map 1 once nothing is left. @After stops the auto and the server, so nothing
 * carries into another test.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

/** The 9x cave (hang9x): enters through NPC 0's "Hang động sau trường", clears maps 157-158, takes the reward; item 280 adds an entry. */
public class Hang9xTest {
	static final String WORLD = "home 1 0 120 160\nmap 1 \"Village\" 1 x=120 y=160\n"
			+ "map 157 \"Cave 1\" 1 x=120 y=160\nmap 158 \"Cave 2\" 1 x=120 y=160\nmap 159 \"Cave 3\" 1 x=120 y=160\n"
			+ "npc 1 0 \"Principal\" 150 160\n"
			+ "menu 1 0 0 \"Hỏi chuyện\" text \"Chào con\"\n"
			+ "menu 1 0 1 \"Hang động sau trường\" none\n"
			+ "menu 1 0 0.0 \"Nhận thưởng\" ask \"Nhận thưởng hang động?\" cavereward 290 1\n"
			+ "menu 1 0 6.0 \"Vào hang\" cave 0 157,158,159 \"Ngươi đã dùng hết lượt vào hang hôm nay\""
			+ " \"Hành trình khám phá hang động đã kết thúc, về nhận thưởng\"\n"
			+ "taskinfo 0 2\nitemtpl 290 \"Rương hang động\" 20 1 0\nitemtpl 280 \"Lệnh bài\" 20 1 0 entry=0\n"
			+ "account ana secret\nchar ana \"Ana\" 1 15 120 160 1 0 5000 5000 5\nitem \"Ana\" bag 0 280\n"
			+ "skill \"Ana\" 10 0 300 200 100 3 100\n"
			+ "mob 157 0 200 \"Dơi\" 0 40 90 140 160 600 exp=1\nmob 157 0 200 \"Dơi\" 0 40 90 180 160 600 exp=1\n"
			+ "mob 158 0 201 \"Nhện\" 0 40 90 160 160 600 exp=1\n";

	@After
	public void stop() {
		GameConstants.stopAuto();
		Harness.server.stop();
	}

	/** Both entries of the day, then item 280 gives a third; with no entry, item or money left it stops. */
	@Test
	public void doesEveryCaveItHasEntriesFor() throws Exception {
		MenuDriver.enter(WORLD, "Ana");
		MenuDriver.menu("Lưu", "Map đánh nhóm", "1", "Khu đánh nhóm", "0");
		MenuDriver.start("Hang 9x");
		// 60 s per wait, since each cave run fights through its maps' mobs before the reward line
		// appears.
		Harness.waitFor(new Harness.Check() { public boolean ok() { return MenuDriver.count("cave reward Ana") == 2; } }, 60000);
		// Checked right after the second reward, so any use of item 280 before then fails here.
		assertEquals("both entries before the item", 0, MenuDriver.count("use Ana 280"));
		// Once the daily entries are spent, the item use is expected within 15 s.
		assertTrue(Harness.logged("use Ana 280", 15000));
		Harness.waitFor(new Harness.Check() { public boolean ok() { return MenuDriver.count("cave reward Ana") == 3; } }, 60000);
		Harness.waitFor(new Harness.Check() { public boolean ok() { return GameConstants.currentAuto == null; } }, 15000);
		// Three entries into map 157 in all, two daily and one from the item; a fourth would raise
		// the count.
		assertEquals(3, MenuDriver.count("cave Ana 157"));
		assertEquals(1, GameState.mapId);
	}
}
