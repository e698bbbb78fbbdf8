/*
 * Checks the DV settings form. A three-digit arena map is kept whole. An empty field keeps the
 * form open and saves nothing under "ddv", and once filled, all values survive reopening the form.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Test;

/** The DV settings form: a three-digit arena map is kept, and a field left empty keeps the form open unsaved. */
public class DanhVongSettingsTest {
	/**
	 * Only the server is stopped: this test starts no auto.
	 */
	@After
	public void stop() {
		Harness.server.stop();
	}

	/**
	 * Reads a text field's current string by its label.
	 */
	static String field(Form form, String label) {
		return ((TextField) MenuDriver.item(form, label)).getString();
	}

	@Test
	public void aThreeDigitArenaMapIsSavedAndAnEmptyFieldIsNot() throws Exception {
		MenuDriver.enter(DanhVongTest.BASE, "Ana");
		Form form = MenuDriver.openDv();
		// The arena zone is left empty on purpose, so the first save must fail.
		MenuDriver.fill(form, "Map lôi đài", "150", "Khu lôi đài", "", "Map danh vọng", "2");
		MenuDriver.command(form, "Lưu");
		assertSame(form, MenuDriver.current());
		// Nothing was stored under "ddv" because the save stopped at the empty field.
		assertNull(Settings.load("ddv"));

		MenuDriver.fill(form, "Khu lôi đài", "1");
		MenuDriver.command(form, "Lưu");
		MenuDriver.backInWorld();
		assertNotNull(Settings.load("ddv"));
		form = MenuDriver.openDv();
		// "150" coming back unchanged shows the map field holds three digits.
		assertEquals("150", field(form, "Map lôi đài"));
		assertEquals("1", field(form, "Khu lôi đài"));
		assertEquals("2", field(form, "Map danh vọng"));
	}
}
