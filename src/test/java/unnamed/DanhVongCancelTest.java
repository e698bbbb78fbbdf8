package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

/** Auto DV cancels a task of a kind marked in menudv, then ends the day. */
public class DanhVongCancelTest {
	@After
	public void stop() {
		GameConstants.stopAuto();
		Harness.server.stop();
	}

	@Test
	public void aKindMarkedInTheSettingsIsCancelled() throws Exception {
		// FARM is the farmer kind that this option marks for cancelling.
		DanhVongTest.start(DanhVongTest.FARM, "Hủy nhiệm vụ ?", "Hủy nv nông dân");
		DanhVongTest.waitForFinish(30000);
		assertTrue(Harness.server.waitForLog("dv cancel Ana 0", 1000));
		// 10 ms: just reads the log as it stands; nothing was bought for the dropped task.
		assertFalse(Harness.server.waitForLog("buy ", 10));
	}
}
