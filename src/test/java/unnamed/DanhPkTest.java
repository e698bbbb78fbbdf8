package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

/** Auto đánh pk attacks the character named in the pk list until it falls, and nobody else. */
public class DanhPkTest {
	@After
	public void stop() {
		GameConstants.stopAuto();
		Harness.server.stop();
	}

	@Test
	public void attacksOnlyTheListedName() throws Exception {
		MenuDriver.enter("home 1 0 100 100\nmap 1 \"Lang\" 2\naccount ana secret\n"
				+ "char ana \"Ana\" 1 10 100 100 1 0 500 500 100 pk=3\nskill \"Ana\" 1 0 300 60 60 3 40\n"
				+ "bot \"Passer\" 1 0 105 100 100\nbot \"Rival\" 1 0 200 100 100\n", "Ana");
		MenuDriver.menu("Bắt đầu", "Tên cần pk", "Rival", "Chọn auto", "Auto đánh pk");
		assertTrue(Harness.server.waitForLog("death Rival", 20000));
		// Every line is checked, including those after Rival's death.
		for (String line : Harness.server.log) {
			assertFalse(line, line.startsWith("attack char 2 "));
		}
	}
}
