/*
 * Draws the game's panels, pop-ups, slots and the three soft-key buttons with plain filled and
 * outlined shapes in a small fixed palette. It takes button placement and size from Command, so
 * buttons are drawn where Command.isTapped tests taps.
 */
package unnamed;

/** Plain-shape drawing of the panels, pop-ups, slots and soft keys. */
public final class Drawing {
	public static int boxColor = 0x30404F;
	public static int highlightColor = 0xB86B1E;
	private static final int BORDER = 0x8A9AAA;
	private static final int PANEL = 0x1C2733;

	public static void drawPanel(int x, int y, int w, int h, ScaledGraphics g) {
		g.setColor(PANEL);
		g.fillRect(x, y, w, h);
		g.setColor(BORDER);
		// Outlines use w-1 and h-1 so they stay inside the filled area. A second outline is inset
		// by two pixels.
		g.drawRect(x, y, w - 1, h - 1);
		g.drawRect(x + 2, y + 2, w - 5, h - 5);
	}

	public static void drawPopup(int x, int y, int w, int h, ScaledGraphics g) {
		g.setColor(PANEL);
		g.fillRoundRect(x, y, w, h, 8, 8);
		g.setColor(BORDER);
		g.drawRoundRect(x, y, w - 1, h - 1, 8, 8);
	}

	public static void fillSlot(int x, int y, int w, int h, ScaledGraphics g) {
		g.setColor(boxColor);
		g.fillRect(x, y, w, h);
	}

	public static void fillSelectedSlot(int x, int y, int w, int h, ScaledGraphics g) {
		g.setColor(highlightColor);
		g.fillRect(x, y, w, h);
	}

	public static void drawFrame(int x, int y, int w, int h, ScaledGraphics g) {
		g.setColor(BORDER);
		g.drawRect(x, y, w - 1, h - 1);
	}

	/** Draws the soft keys: left, centre and right commands at their places. */
	public static void drawSoftKeys(ScaledGraphics g, Command center, Command left, Command right) {
		drawCommand(g, left, 0);
		drawCommand(g, center, 1);
		drawCommand(g, right, 2);
	}

	private static void drawCommand(ScaledGraphics g, Command c, int slot) {
		// Commands with no label are skipped, the same rule isTapped uses, so no button is drawn
		// that cannot be tapped.
		if (c == null || c.label == null || c.label.length() == 0) {
			return;
		}
		int x = c.getLeft(slot);
		int y = c.getTop();
		int w = c.getWidth();
		int h = c.getHeight();
		g.setColor(boxColor);
		g.fillRoundRect(x, y, w, h, 6, 6);
		g.setColor(BORDER);
		g.drawRoundRect(x, y, w - 1, h - 1, 6, 6);
		// The label is centred in the button; with h 20 and a font height of 14 its top sits 3
		// pixels below y.
		Font.menuFont.drawString(g, c.label, x + w / 2, y + (h - Font.menuFont.getHeight()) / 2, 2);
	}
}
