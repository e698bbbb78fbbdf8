/*
 * Starts the UPĐHD auto with the revive option, then checks in the server log that the player
 * walks to the party member and revives it, while the bot outside the party is never revived.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;

/** AUTO UPĐHD for class 6 with "Hồi sinh đồng đội": walks to the fallen party member and revives it. */
public class PartyReviveTest {
	static final String WORLD = "home 1 0 120 160\nmap 1 \"Village\" 1 x=120 y=160\nitemtpl 573 \"Bùa luyện cấp\" 20 1 0\n"
			+ "account ana secret\nchar ana \"Ana\" 6 15 120 160 1 0 500 500 100\nskill \"Ana\" 50 4 300 60 40 1 0\n"
			+ "bot \"Mate\" 1 0 200 160 0 maxhp=300\nbot \"Stranger\" 1 0 150 160 0 maxhp=300\nparty \"Ana\" \"Mate\"\n";

	@After
	public void stop() {
		GameConstants.stopAuto();
		Harness.server.stop();
	}

	@Test
	public void revivesOnlyTheFallenPartyMember() throws Exception {
		MenuDriver.enter(WORLD, "Ana");
		// The hour twelve away from now, e.g. at 3 o'clock (3 + 12) % 24 = 15, so neither saved
		// hour is the current one.
		String away = String.valueOf((Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 12) % 24);
		MenuDriver.menu("Lưu", "Giờ điểm danh", away, "Giờ đổi đánh nhóm", away);   // no schedule hand-over now
		MenuDriver.menu("Bắt đầu", "Chọn auto", "AUTO UPĐHD", "UPĐHD", "Hồi sinh đồng đội");
		assertTrue(Harness.server.waitForLog("move Ana 200 160", 10000));
		assertTrue(Harness.server.waitForLog("revive Mate by Ana", 5000));
		assertEquals(0, MenuDriver.count("revive Stranger"));
	}
}
