package unnamed;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

import main.GameManager;
import main.GameMidlet;

/**
 * Drives the mod menu and the DV settings form as a player does: the world view's menu key opens the menu,
 * fields and choices are found by their labels, commands are fired by their labels.
 */
final class MenuDriver {
	/**
	 * The screen the phone display shows now; the mod menu and the DV form are shown here.
	 */
	static Displayable current() {
		return Display.getDisplay(GameMidlet.instance).getCurrent();
	}

	static MainMenu open() throws Exception {
		// Event 2 of the world view opens the mod menu, as its menu key does.
		GameScreen.instance.onEvent(2, null);
		Harness.waitFor(new Harness.Check() {
			public boolean ok() { return current() instanceof MainMenu; }
		}, 5000);
		return (MainMenu) current();
	}

	/** Opens the menu, chooses the auto by its label, ticks the options named, and presses "Bắt đầu". */
	static void start(String auto, String... options) throws Exception {
		MainMenu menu = open();
		// Entries match by prefix, so the start of the label is enough.
		choose(menu, "Chọn auto", auto, true);
		for (String option : options) {
			choose(menu, "Tùy chọn", option, true);
		}
		command(menu, "Bắt đầu");
		backInWorld();
	}

	/** Opens "Cài đặt DV" from the mod menu, sets each label to its value (a text, or the entry to choose), saves. */
	static void dv(String... labelValue) throws Exception {
		Form form = openDv();
		fill(form, labelValue);
		command(form, "Lưu");
		backInWorld();
	}

	/** Opens "Cài đặt DV" from the mod menu and returns the form. */
	static Form openDv() throws Exception {
		command(open(), "Cài đặt DV");
		Harness.waitFor(new Harness.Check() {
			public boolean ok() { return current() instanceof menudv; }
		}, 5000);
		return (Form) current();
	}

	/** Opens the mod menu, sets each label to its value (a text, or the entry to choose), fires the command. */
	static void menu(String command, String... labelValue) throws Exception {
		MainMenu menu = open();
		fill(menu, labelValue);
		command(menu, command);
		backInWorld();
	}

	static void fill(Form form, String... labelValue) {
		// labelValue goes in pairs; an odd count throws at the last label.
		for (int i = 0; i < labelValue.length; i += 2) {
			Item item = item(form, labelValue[i]);
			// A text field takes the value as is; anything else must be a ChoiceGroup, and the
			// value is the entry to pick.
			if (item instanceof TextField) {
				((TextField) item).setString(labelValue[i + 1]);
			} else {
				choose(form, labelValue[i], labelValue[i + 1], true);
			}
		}
	}

	static Item item(Form form, String label) {
		for (int i = 0; i < form.size(); i++) {
			String l = form.get(i).getLabel();
			// Trimmed labels match by prefix, and the first item in form order wins.
			if (l != null && l.trim().startsWith(label)) {
				return form.get(i);
			}
		}
		throw new AssertionError("no item " + label);
	}

	static void choose(Form form, String group, String entry, boolean on) {
		ChoiceGroup g = (ChoiceGroup) item(form, group);
		for (int i = 0; i < g.size(); i++) {
			if (g.getString(i).startsWith(entry)) {
				// In an exclusive group this selects the entry; in a multiple one it ticks it and
				// leaves the others as they are.
				g.setSelectedIndex(i, on);
				return;
			}
		}
		throw new AssertionError("no entry " + entry + " in " + group);
	}

	/** Fires the displayable's command of that label through its listener, as the phone does. */
	static void command(Displayable d, String label) throws Exception {
		// Displayable has no public way to list its commands or get its listener, so reflection
		// reaches them.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
		commands.setAccessible(true);
		listener.setAccessible(true);
		Vector all = (Vector) commands.invoke(d);
		for (int i = 0; i < all.size(); i++) {
			Command c = (Command) all.elementAt(i);
			// Unlike items, a command label must match exactly; the first such command fires.
			if (c.getLabel().equals(label)) {
				((CommandListener) listener.invoke(d)).commandAction(c, d);
				return;
			}
		}
		throw new AssertionError("no command " + label);
	}

	/**
	 * Done when the game canvas is shown again, i.e. the form has closed.
	 */
	static void backInWorld() throws Exception {
		Harness.waitFor(new Harness.Check() {
			public boolean ok() { return current() == GameCanvas.instance; }
		}, 5000);
	}

	/**
	 * Counts every line since the server started whose text begins with prefix.
	 */
	static int count(String prefix) {
		int n = 0;
		synchronized (Harness.server.log) {
			for (String s : Harness.server.log) if (s.startsWith(prefix)) n++;
		}
		return n;
	}

	/** Waits (a minute at most) until no new stand-in line starts with prefix for quietMs; returns when the last came. */
	static long quiet(String prefix, long quietMs) throws Exception {
		// Each new matching line resets the quiet window; lines still coming after 60 s fail the
		// test.
		int n = count(prefix);
		long last = System.currentTimeMillis(), end = last + 60000;
		while (System.currentTimeMillis() - last < quietMs) {
			if (System.currentTimeMillis() > end) throw new AssertionError("still logging " + prefix);
			Thread.sleep(50);
			if (count(prefix) != n) {
				n = count(prefix);
				last = System.currentTimeMillis();
			}
		}
		return last;
	}

	static GameCharacter enter(String world, String name) throws Exception {
		Harness.startServer(world);
		Harness.startGame();
		// With no saved language the language screen comes first; the left soft key accepts its
		// current choice.
		if (GameManager.currentScreen == GameManager.languageScreen) {
			Harness.press(-6, Harness.AT_LOGIN);
		}
		return Harness.enterWorld("ana", "secret", name);
	}
}
