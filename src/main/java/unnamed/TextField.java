package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

import main.GameMidlet;

/**
 * The game's own one-line text field: keys type into it (printable key codes as their
 * characters), or openKeyboard() shows the phone's TextBox for it.
 */
public class TextField extends InputOwner {
	public String name;
	public int x;
	public int y;
	public int width;
	public boolean focused;
	public String title;
	/** Shows the text as stars (and the TextBox as a password box). */
	public boolean password;
	/**
	 * The default limit, also passed to the phone's TextBox as its size.
	 */
	private int maxLength = 50;
	private String text = "";

	public static final int HEIGHT = 20;

	/**
	 * Shrinking the limit cuts the existing text to fit.
	 */
	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
		if (text.length() > maxLength) {
			text = text.substring(0, maxLength);
		}
	}

	public String getText() {
		return text;
	}

	public void setText(String s) {
		// null becomes "", so text is never null for the length() calls below.
		text = s == null ? "" : s;
		if (text.length() > maxLength) {
			text = text.substring(0, maxLength);
		}
	}

	/** A printable key code adds its character; backspace/clear deletes the last one. */
	public void handleKey(int keyCode) {
		// Both 8 and -8 delete one character.
		if (keyCode == 8 || keyCode == -8) {
			deleteChar();
		} else if (keyCode >= 32 && keyCode < 127 && text.length() < maxLength) {
			text = text + (char) keyCode;
		}
	}

	public void deleteChar() {
		if (text.length() > 0) {
			text = text.substring(0, text.length() - 1);
		}
	}

	public void onInput(String s) {
		setText(s);
	}

	/** Shows the phone's TextBox; OK puts its text here (TextBoxCommandListener). */
	public void openKeyboard() {
		// Box title: title, else name, else empty. It opens with the current text and the same
		// limit.
		TextBox box = new TextBox(title != null ? title : (name != null ? name : ""), text, maxLength,
				password ? javax.microedition.lcdui.TextField.PASSWORD : javax.microedition.lcdui.TextField.ANY);
		box.addCommand(new javax.microedition.lcdui.Command(Strings.okLabel, javax.microedition.lcdui.Command.OK, 0));
		box.addCommand(new javax.microedition.lcdui.Command(Strings.backLabel, javax.microedition.lcdui.Command.BACK, 1));
		box.setCommandListener(new TextBoxCommandListener(this, box));
		// Reset before showing the box, so a finished flag from an earlier box is not read as this
		// one's.
		inputFinished = false;
		Display.getDisplay(GameMidlet.instance).setCurrent(box);
	}

	public boolean isPointerOn() {
		return main.GameManager.isPointerIn(x, y, width, HEIGHT);
	}

	public void paint(ScaledGraphics g) {
		if (title != null) {
			Font.infoFont.drawString(g, title, x, y - Font.infoFont.getHeight() - 1, 0);
		}
		g.setColor(0xFFFFFF);
		g.fillRect(x, y, width, HEIGHT);
		g.setColor(focused ? Drawing.highlightColor : 0x808080);
		g.drawRect(x, y, width - 1, HEIGHT - 1);
		String shown = text;
		if (password) {
			// One star per character, so the length still shows.
			StringBuffer stars = new StringBuffer();
			for (int i = 0; i < text.length(); i++) {
				stars.append('*');
			}
			shown = stars.toString();
		}
		// Only the tail that fits is shown.
		while (shown.length() > 0 && Font.infoFont.stringWidth(shown) > width - 8) {
			shown = shown.substring(1);
		}
		// Centres the text vertically, e.g. a 12 px font gives (20 - 12) / 2 = 4.
		int textY = y + (HEIGHT - Font.infoFont.getHeight()) / 2;
		Font.infoFont.drawStringStyled(g, shown, x + 3, textY, 0, 0);
		// Blinks: on for 500 ms, then off for 500 ms.
		if (focused && (System.currentTimeMillis() / 500) % 2 == 0) {
			int cx = x + 4 + Font.infoFont.stringWidth(shown);
			g.setColor(0);
			g.fillRect(cx, y + 3, 1, HEIGHT - 6);
		}
	}
}
