/*
 * Handles commands on a TextBox: only a command whose label equals Strings.okLabel hands the text
 * to owner.onInput; every command then restores the full-screen GameCanvas and sets
 * owner.inputFinished.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import main.GameMidlet;

public final class TextBoxCommandListener implements CommandListener {
	private InputOwner owner;
	private final TextBox textBox;

	TextBoxCommandListener(InputOwner owner, TextBox textBox) {
		this.owner = owner;
		this.textBox = textBox;
	}

	public final void commandAction(Command c, Displayable d) {
		// Matching is by label text, so any command labelled the same way counts as OK; others
		// close without input.
		if (c.getLabel().equals(Strings.okLabel)) {
			owner.onInput(textBox.getString());
		}
		Display.getDisplay(GameMidlet.instance).setCurrent(GameCanvas.instance);
		GameCanvas.instance.setFullScreenMode(true);
		// Set last, after the canvas is current again.
		owner.inputFinished = true;
	}
}
