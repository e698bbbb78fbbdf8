/*
 * Runs the attendance auto twice against a scripted world and checks the result through the
 * server's log and the client's static state. Each run waits for GameConstants.currentAuto to turn
 * null, so the second run starts only after the first has ended.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

import main.GameManager;

/** Attendance (diemddanh): goes to map 22, checks in at NPC 37 once; a second run finds the entry gone. */
public class DiemDanhTest {
	static final String WORLD = "home 1 0 120 160\nmap 1 \"Village\" 1\nmap 22 \"School\" 1 x=120 y=160\n"
			+ "npc 22 37 \"Teacher\" 200 160\n"
			+ "menu 22 37 0 \"Hỏi chuyện\" text \"Chào con\"\n"
			+ "menu 22 37 1 \"Điểm danh\" checkin \"Điểm danh thành công\"\n"
			+ "account ana secret\nchar ana \"Ana\" 1 12 120 160 1 0 480 480 2500\nskill \"Ana\" 10 0 300 200 100 3 100\n";

	@After
	public void stop() {
		GameConstants.stopAuto();
		Harness.server.stop();
	}

	static void runAttendance() throws Exception {
		MenuDriver.start("Đi điểm danh");
		// A null currentAuto is the sign that a run has ended, so the checks after each call read
		// its final state; 15 s at most.
		Harness.waitFor(new Harness.Check() { public boolean ok() { return GameConstants.currentAuto == null; } }, 15000);
	}

	@Test
	public void checksInOnceAndSaysSoOnTheSecondRun() throws Exception {
		MenuDriver.enter(WORLD, "Ana");
		runAttendance();
		assertEquals(22, GameState.mapId);
		assertTrue(Harness.server.log.contains("checkin Ana"));
		assertTrue(AutoUpgradeTask.checkdd);
		assertEquals(2, AutoUpgradeTask.dangdiemdanh);

		runAttendance();
		assertFalse("the entry is gone, so nothing was chosen", AutoUpgradeTask.checkdd);
		// The log keeps the lines of both runs, so exact matches are counted: two NPC openings but
		// one check-in means the second run reached the NPC and sent nothing.
		int checkins = 0, opened = 0;
		for (Object line : Harness.server.log.toArray()) {
			checkins += line.equals("checkin Ana") ? 1 : 0;
			opened += line.equals("npc Ana 37") ? 1 : 0;
		}
		assertEquals(1, checkins);
		assertEquals(2, opened);
	}
}
