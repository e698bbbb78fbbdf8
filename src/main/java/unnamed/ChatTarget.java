package unnamed;

/** The owner of an open ChatPanel: gets the sent text and the close. */
public interface ChatTarget {
	public void onChatSubmit(String text, String title);

	public void onChatClose();
}
