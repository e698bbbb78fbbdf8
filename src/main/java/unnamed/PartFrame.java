package unnamed;

/** One frame of a character part: the image and its offset from the part's anchor. */
public class PartFrame {
	public int imageId;
	public int dx;
	public int dy;

	public PartFrame() {
	}

	public PartFrame(int imageId, int dx, int dy) {
		this.imageId = imageId;
		this.dx = dx;
		this.dy = dy;
	}
}
