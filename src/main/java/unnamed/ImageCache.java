package unnamed;

/** Images of the game: none ship with this client, so every image is a small blank box. */
public final class ImageCache {
	public static boolean isLoaded(int imageId) {
		return false;
	}

	public static void draw(ScaledGraphics g, int imageId, int x, int y, int transform, int anchor) {
		g.setColor(0x8090A0);
		g.drawRect(x - 4, y - 4, 8, 8);
	}
}
