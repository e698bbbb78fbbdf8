package unnamed;

import javax.microedition.lcdui.Display;

import main.GameManager;
import main.GameMidlet;

/** Drives MainMenu as a player does: the world view's menu key opens it, the form is filled, a command fired. */
final class MenuDriver {
	static final int FIGHT = 0, ATTACK = 1, PK = 2;
	/** Indexes in MainMenu.OPTIONS. */
	static final int REVIVE_HERE = 8;

	static MainMenu open() throws Exception {
		GameScreen.instance.onEvent(2, null);
		Harness.waitFor(new Harness.Check() {
			public boolean ok() { return Display.getDisplay(GameMidlet.instance).getCurrent() instanceof MainMenu; }
		}, 5000);
		return (MainMenu) Display.getDisplay(GameMidlet.instance).getCurrent();
	}

	/** Opens the menu, chooses the auto, sets the options given as index, value pairs, and presses start. */
	static void start(int auto, int... options) throws Exception {
		MainMenu menu = open();
		menu.autoGroup.setSelectedIndex(auto, true);
		for (int i = 0; i < options.length; i += 2) {
			menu.optionGroup.setSelectedIndex(options[i], options[i + 1] != 0);
		}
		menu.commandAction(menu.startCommand, menu);
		backInWorld();
	}

	static void backInWorld() throws Exception {
		Harness.waitFor(new Harness.Check() {
			public boolean ok() { return Display.getDisplay(GameMidlet.instance).getCurrent() == GameScreen2.instance; }
		}, 5000);
	}

	static int count(String prefix) {
		int n = 0;
		synchronized (Harness.server.log) {
			for (String s : Harness.server.log) if (s.startsWith(prefix)) n++;
		}
		return n;
	}

	static GameCharacter enter(String world, String name) throws Exception {
		Harness.startServer(world);
		Harness.startGame();
		if (GameManager.currentScreen == GameManager.languageScreen) {
			Harness.press(-6);
		}
		return Harness.enterWorld("ana", "secret", name);
	}
}
