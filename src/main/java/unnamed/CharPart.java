package unnamed;

/** A character part (head, legs, body, weapon) as its frames. */
public class CharPart {
	public PartFrame[] frames;

	public CharPart() {
	}

	/**
	 * Keeps the given array itself, so later changes to it show here.
	 */
	public CharPart(PartFrame[] frames) {
		this.frames = frames;
	}
}
