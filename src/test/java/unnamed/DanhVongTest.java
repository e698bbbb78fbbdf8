package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

/** Auto DV: an elite task from the task NPC through buying, stone farming, upgrading, wearing, killing and handing in. */
public class DanhVongTest {
	/**
	 * Map 2 has two elite wolves in each of zones 0 and 1; the stone mob is on map 3.
	 */
	static final String BASE = "home 1 0 100 100\nmap 1 \"Lang\" 1\nmap 2 \"Rung\" 2\nmap 3 \"Mo da\" 1\nmap 22 \"Lo ren\" 1\n"
			+ "transport 1 2 3 4 5 22\n"
			+ "itemtpl 2 \"Đá 1\" 20 0 0\nitemtpl 37 \"Vạn biến lệnh\" 20 0 5\n"
			+ "itemtpl 50 \"Kiếm Gỗ\" 1 0 100\nitemtpl 51 \"Kiếm Cũ\" 1 0 10\nshop 16 50\n"
			+ "account ana secret\nchar ana \"Ana\" 1 10 100 100 1 0 500 500 1000\n"
			+ "item \"Ana\" equip 1 51\nitem \"Ana\" bag 0 37 qty=20\nskill \"Ana\" 1 0 300 60 60 1 100\n"
			+ "npc 1 0 \"Thợ may\" 80 100\nmenu 1 0 0 \"Cửa hàng\" shop 16\n"
			+ "npc 1 2 \"Trưởng làng\" 120 100\nmenu 1 2 1 \"Nhiệm vụ\" none\n"
			+ "menu 1 2 1.0 \"Nhận\" dv take \"Hôm nay con đã làm hết nhiệm vụ ta giao. Mai quay lại.\"\n"
			+ "menu 1 2 1.1 \"Trả\" dv handin \"Đã trả nhiệm vụ\"\nmenu 1 2 1.2 \"Hủy\" dv cancel \"Đã hủy nhiệm vụ\"\n"
			+ "npc 22 6 \"Thợ rèn\" 100 100\nmenu 22 6 0 \"Nâng cấp\" none\n"
			+ "mob 3 0 300 \"Chuột đá\" 0 10 1 110 100 2 drop=2\n"
			+ "npc 2 13 \"Thủ vệ\" 100 100\nmob 2 1 200 \"Sói tinh anh\" 1 30 5 110 100 2\nmob 2 1 200 \"Sói tinh anh\" 1 30 5 130 100 2\n"
			+ "mob 2 0 200 \"Sói tinh anh\" 1 30 5 110 100 2\nmob 2 0 200 \"Sói tinh anh\" 1 30 5 130 100 2\n";
	/**
	 * {n} counts kills toward the 2 needed.
	 */
	static final String ELITE = "dvtask 2 mob:1 \"Tiêu diệt tinh anh\\nTrang bị: Kiếm Gỗ cấp 1\\nHoàn thành: {n}/2 tinh anh\" \"Tiêu diệt\" \"Hoàn thành nhiệm vụ. Về gặp trưởng làng.\"\n";
	static final String FARM = "dvtask 500 mob:0 \"Nông dân chăm chỉ\\nTrang bị: Kiếm Gỗ cấp 1\\nĐã cày {n}/500 Yên\" \"Kiếm\" \"Hoàn thành nhiệm vụ. Về gặp trưởng làng.\"\n";

	@After
	public void stop() {
		GameConstants.stopAuto();
		Harness.server.stop();
	}

	/** Enters the world, fills the DV settings (and the more label-value pairs given), starts Auto DV. */
	static void start(String world, String... more) throws Exception {
		MenuDriver.enter(BASE + world, "Ana");
		// These three pairs are always set; the pairs in more come after and can override them.
		MenuDriver.dv("Map kiếm yên", "3", "Map danh vọng", "2", "Khu danh vọng", "1");
		if (more.length > 0) {
			MenuDriver.dv(more);
		}
		MenuDriver.start("Auto DV");
	}

	/** Waits for the task NPC to say no task is left and the auto to stop. */
	static void waitForFinish(long ms) throws Exception {
		Harness.waitFor(new Harness.Check() {
			// Both must hold: the NPC's "none left" line, and the auto stopped.
			public boolean ok() { return MenuDriver.count("dv none left Ana") > 0 && GameConstants.currentAuto == null; }
		}, ms);
	}

	@Test
	public void eliteTaskToTheEndOfTheDay() throws Exception {
		start(ELITE);
		waitForFinish(90000);
		// Buy the sword, farm stone, upgrade to +1, wear it, kill two elites, hand in, put the old
		// sword back.
		assertInOrder("dv take Ana 0", "buy 50 x1", "pickup Ana \\d+ tpl 2", "upgrade Ana 50 \\+1", "equip Ana 50",
				"zone Ana 1", "dv progress Ana 1/2", "dv progress Ana 2/2", "dv handin Ana 0", "equip Ana 51", "dv none left Ana");
		assertEquals("Kiếm Cũ", GameScreen.player.equipped[1].template.name);
	}

	/** Each pattern matches a whole stand-in log line, in this order (a line may match the next pattern too). */
	static void assertInOrder(String... steps) {
		int at = 0;
		for (String step : steps) {
			while (at < Harness.server.log.size() && !((String) Harness.server.log.get(at)).matches(step)) at++;
			// A missing step fails with its pattern as the message.
			assertTrue(step, at < Harness.server.log.size());
		}
	}

	/** Upgrade task, no bag item fit to upgrade: the one "Dây Huyết Tuyến" bought from shop 20 is upgraded. */
	@Test
	public void upgradeTaskUpgradesTheBoughtItem() throws Exception {
		start("itemtpl 60 \"Dây Huyết Tuyến\" 3 0 10\nshop 20 51 60\n"
				+ "dvtask 1 arena \"Nâng cấp trang bị\\nTrang bị: Kiếm Cũ cấp 0\\nĐã đập đồ: {n}/1 lần\" \"Nâng cấp\" \"Xong\"\n");
		assertTrue(Harness.logged("upgrade Ana 60 \\+1", 90000));
		assertInOrder("dv take Ana 0", "buy 60 x1", "upgrade Ana 60 \\+1");
		// Exactly one purchase, not one per attempt.
		assertEquals(1, MenuDriver.count("buy 60 x1"));
	}

	/** The task ends while the worn start item is off for upgrading: after the hand-in it is worn again. */
	@Test
	public void startGearTakenOffIsWornAgainAfterHandIn() throws Exception {
		// Kiếm Gỗ is worn at +0, below the task's level 1, so it must come off to be upgraded.
		start("item \"Ana\" equip 1 50\n"
				+ "dvtask 1 mob:0 \"Nông dân chăm chỉ\\nTrang bị: Kiếm Gỗ cấp 1\\nĐã cày {n}/1 Yên\" \"Kiếm\" \"Hoàn thành nhiệm vụ. Về gặp trưởng làng.\"\n");
		waitForFinish(90000);
		assertInOrder("dv take Ana 0", "unequip Ana 50", "dv progress Ana 1/1", "dv handin Ana 0", "equip Ana 50", "dv none left Ana");
		// The start item is worn again at the end.
		assertEquals("Kiếm Gỗ", GameScreen.player.equipped[1].template.name);
	}
}
