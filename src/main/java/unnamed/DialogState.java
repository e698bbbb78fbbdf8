package unnamed;

import main.GameManager;

/** The screen shown when the account has no character: a message and back to the login. */
public final class DialogState extends Task implements EventHandler {
	private static final int BACK = 1;
	private static DialogState instance;

	public static DialogState getInstance() {
		if (instance == null) {
			instance = new DialogState();
		}
		return instance;
	}

	/** Enters the screen with its back command in the current language. */
	public void onEnter() {
		// The commands are rebuilt on each entry, so the back label follows the current language.
		leftCommand = null;
		centerCommand = null;
		rightCommand = new Command(Strings.backLabel, this, BACK, null);
		GameManager.waiting = false;
		super.onEnter();
	}

	public void onEvent(int action, Object param) {
		if (action == BACK) {
			// Drop the connection before going back to the login screen.
			NetworkSession.getInstance().disconnect();
			GameManager.instance.showLogin();
		}
	}

	public void paint(ScaledGraphics g) {
		GameManager.drawBackground(g);
		int w = GameManager.screenWidth - 20;
		int lineHeight = Font.menuFont.getHeight() + 2;
		// Word-wrap the message into the panel.
		MessageList lines = new MessageList();
		String line = "";
		String rest = Strings.noCharacterText;
		while (rest.length() > 0) {
			int space = rest.indexOf(' ');
			// Each word keeps its trailing space, so the words join without a separator.
			String word = space < 0 ? rest : rest.substring(0, space + 1);
			rest = space < 0 ? "" : rest.substring(space + 1);
			// A line breaks only when it already holds text. A word wider than the panel stays
			// whole on its own line.
			if (line.length() > 0 && Font.menuFont.stringWidth(line + word) > w - 16) {
				lines.addElement(line);
				line = "";
			}
			line += word;
		}
		// The last line is always added, so an empty message gives one empty line.
		lines.addElement(line);
		int h = lines.size() * lineHeight + 20;
		int y = (GameManager.screenHeight - h) / 2;
		Drawing.drawPanel(10, y, w, h, g);
		for (int i = 0; i < lines.size(); i++) {
			Font.menuFont.drawString(g, (String) lines.elementAt(i), GameManager.halfWidth, y + 10 + i * lineHeight, 2);
		}
		// Painted last, so the soft keys lie over the panel.
		super.paint(g);
	}
}
