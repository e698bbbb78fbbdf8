package unnamed;

/** Something that takes the text typed in the phone's TextBox (see TextBoxCommandListener). */
public abstract class InputOwner {
	/** Set when the TextBox was closed (OK or cancel). */
	public boolean inputFinished = true;

	/** The text confirmed with OK. */
	public abstract void onInput(String text);
}
