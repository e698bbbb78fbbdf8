package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;

import main.GameManager;

/**
 * AUTO UPĐHD: fights at its map; with the clock (DateUtil.offset) at each scheduled time it hands over to
 * attendance, to the cave, to Auto DV, and at the end hour runs the quest-1 group attack (AttackTask).
 */
public class AutoUpgradeTaskTest {
	static final String WORLD = "home 1 0 120 160\nmap 1 \"Village\" 1 x=120 y=160\nmap 22 \"School\" 1 x=120 y=160\n"
			+ "map 157 \"Cave\" 1 x=120 y=160\n"
			+ "npc 1 25 \"Captain\" 130 160\nnpc 1 0 \"Principal\" 150 160\nnpc 22 37 \"Teacher\" 200 160\n"
			+ "menu 1 25 2 \"Nhiệm vụ\" quest 1 3\nmenu 1 25 2.2 \"Trả nhiệm vụ\" questdone 1\n"
			+ "menu 1 0 1 \"Hang động sau trường\" none\n"
			+ "menu 1 0 6.0 \"Vào hang\" cave 0 157 \"Ngươi đã dùng hết lượt vào hang hôm nay\" \"Hành trình khám phá hang động đã kết thúc rồi\"\n"
			+ "menu 22 37 0 \"Điểm danh\" checkin \"Điểm danh thành công\"\n"
			+ "taskinfo 0 1\nitemtpl 573 \"Bùa luyện cấp\" 20 1 0\n"
			+ "account ana secret\nchar ana \"Ana\" 1 15 120 160 1 0 5000 5000 2500\n"
			+ "item \"Ana\" bag 0 573\nskill \"Ana\" 10 0 300 200 100 3 100\n"
			+ "mob 1 0 100 \"Wolf\" 0 40 10 140 160 1 exp=1\nmob 1 0 100 \"Wolf\" 0 40 10 170 160 1 exp=1\n";

	@After
	public void stop() {
		GameConstants.stopAuto();
		DateUtil.offset = 0;
		Harness.server.stop();
	}

	/** Sets the clock the schedule reads to hour:minute today. */
	static void clockAt(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 5);
		DateUtil.offset = c.getTime().getTime() - System.currentTimeMillis();
	}

	/** Starts the auto as MainMenu does; its hand-over guards count real minutes since the start, which pass here. */
	static void startUpgrade(int minutesAgo) throws Exception {
		GameConstants.clearStop();
		GameConstants.instance.upgradeAuto.start(100, GameState.mapId, GameState.zoneId, false, false);
		Field started = AutoUpgradeTask.class.getDeclaredField("startTime");
		started.setAccessible(true);
		started.setLong(GameConstants.instance.upgradeAuto, System.currentTimeMillis() - minutesAgo * 60000L);
		GameConstants.switchAuto(GameConstants.instance.upgradeAuto);
	}

	static void waitForAuto(final CombatBot bot) throws Exception {
		Harness.waitFor(new Harness.Check() { public boolean ok() { return GameConstants.currentAuto == bot; } }, 10000);
	}

	@Test
	public void fightsThenHandsOverAtEachScheduledTime() throws Exception {
		MenuDriver.enter(WORLD, "Ana");
		AutoUpgradeTask.ddanh(11);
		AutoUpgradeTask.goToZone(1);
		AutoUpgradeTask.setStartKhu(0);
		AutoUpgradeTask.setAttendanceHourStart(12);
		AutoUpgradeTask.setAttendanceMinuteStart(5);
		AutoUpgradeTask.setAutoEndHour(14);
		menudv.dvByHour = true;
		menudv.dvHour = 13;
		menudv.dvMinute = 20;
		GameCharacter.autoHang9x = true;
		GameCharacter.groupAttackEnabled = true;

		clockAt(10, 30);
		startUpgrade(0);
		assertTrue(Harness.server.waitForLog("kill mob", 15000));
		assertSame(GameConstants.instance.upgradeAuto, GameConstants.currentAuto);

		clockAt(11, 10);
		assertTrue(Harness.server.waitForLog("checkin Ana", 20000));
		waitForAuto(null);
		assertEquals(2, AutoUpgradeTask.dangdiemdanh);

		clockAt(12, 5);
		startUpgrade(1);
		waitForAuto(GameConstants.hd9x);
		GameConstants.stopAuto();

		clockAt(13, 20);
		startUpgrade(1);
		waitForAuto(GameConstants.dv);
		assertTrue(danhvong.quaylaiup);
		GameConstants.stopAuto();

		clockAt(14, 0);
		startUpgrade(2);
		assertTrue(Harness.server.waitForLog("quest Ana 1", 20000));
		assertTrue(Harness.server.waitForLog("chat Ana att 1 0 -1", 5000));
		waitForAuto(GameConstants.attackTask);
		Harness.waitFor(new Harness.Check() {
			public boolean ok() { return GameCharacter.getQuest(1) != null && GameCharacter.getQuest(1).progress > 0; }
		}, 15000);
	}
}
