package unnamed;

/** One scrolling server message of SubtitleManager. */
public class Message {
	public String text;
	public Font font;
	/** Ticks the message is held before it scrolls out. */
	public int duration;

	public Message(String text, Font font, int duration) {
		this.text = text;
		this.font = font;
		this.duration = duration;
	}
}
