package unnamed;

import static org.junit.Assert.*;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;

/**
 * AUTO UPĐHD: fights at its map; at the schedule's time (set through the menus a minute and more ahead, as each
 * hand-over wants a minute since the auto started) it hands over to Auto DV, which hands back, then to the cave.
 * The end hour's group attack fires only in the first two minutes of an hour, two minutes after the start: not here.
 */
public class AutoUpgradeTaskTest {
	static final String WORLD = "home 1 0 120 160\nmap 1 \"Village\" 1 x=120 y=160\nmap 157 \"Cave\" 1 x=120 y=160\n"
			+ "npc 1 0 \"Principal\" 150 160\nnpc 1 2 \"Trưởng làng\" 110 160\n"
			+ "menu 1 0 1 \"Hang động sau trường\" none\n"
			+ "menu 1 0 6.0 \"Vào hang\" cave 0 157 \"Ngươi đã dùng hết lượt vào hang hôm nay\" \"Hành trình khám phá hang động đã kết thúc rồi\"\n"
			+ "menu 1 2 1 \"Nhiệm vụ\" none\nmenu 1 2 1.0 \"Nhận\" dv take \"Hôm nay con đã làm hết nhiệm vụ ta giao. Mai quay lại.\"\n"
			+ "taskinfo 0 1\nitemtpl 573 \"Bùa luyện cấp\" 20 1 0\n"
			+ "account ana secret\nchar ana \"Ana\" 1 15 120 160 1 0 5000 5000 2500\nskill \"Ana\" 10 0 300 200 100 3 100\n"
			+ "mob 1 0 100 \"Wolf\" 0 40 10 140 160 1 exp=1\nmob 1 0 100 \"Wolf\" 0 40 10 170 160 1 exp=1\n";

	@After
	public void stop() {
		GameConstants.stopAuto();
		Harness.server.stop();
	}

	/** The hour and the minute 80 s from now. */
	static String[] soon() {
		Calendar c = Calendar.getInstance();
		// 80 s ahead is more than the minute each hand-over needs after the start. E.g. at
		// 10:59:30 this gives "11", "0".
		c.add(Calendar.SECOND, 80);
		return new String[] { String.valueOf(c.get(Calendar.HOUR_OF_DAY)), String.valueOf(c.get(Calendar.MINUTE)) };
	}

	@Test
	public void fightsThenHandsOverAtTheScheduledTimes() throws Exception {
		MenuDriver.enter(WORLD, "Ana");
		String[] dv = soon();
		// Twelve hours off, so the roll-call and group-attack hours never fall during the test;
		// e.g. 23 gives 11.
		String away = String.valueOf((Integer.parseInt(dv[0]) + 12) % 24);
		MenuDriver.menu("Lưu", "Giờ điểm danh", away, "Giờ đổi đánh nhóm", away);
		MenuDriver.dv("Danh vọng theo giờ", "Bật", "Giờ đi DV", dv[0], "Phút đi DV", dv[1]);
		MenuDriver.start("AUTO UPĐHD");
		assertTrue(Harness.server.waitForLog("kill mob", 15000));
		// The same instance, not merely another auto of its kind.
		assertSame(GameConstants.instance.upgradeAuto, GameConstants.currentAuto);

		// 180 s covers up to 80 s to the set minute plus Auto DV's whole day.
		assertTrue(Harness.server.waitForLog("dv none left Ana", 180000));
		Harness.waitFor(new Harness.Check() {   // Auto DV ends its day and hands back
			public boolean ok() { return GameConstants.currentAuto == GameConstants.instance.upgradeAuto; }
		}, 15000);

		// A fresh time, since the first one has passed.
		String[] cave = soon();
		MenuDriver.menu("Lưu", "Giờ đi hang 9x", cave[0], "Phút đi hang 9x", cave[1], "Tùy chọn", "Hang 9x theo giờ");
		// "Hang 9x theo giờ" turns the timed cave on; without it the time alone does nothing.
		assertTrue(Harness.server.waitForLog("cave Ana 157", 180000));
	}
}
