/*
 * Wraps a phone system font of one style and size with a fixed colour, and works in logical
 * pixels. Sizes read from the phone font are divided by ScaledGraphics.scale. Drawing goes
 * straight to the underlying Graphics, with coordinates multiplied back by the scale.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** A phone font with a colour. The phone font is taken on first use. */
public class Font {
	public static Font titleFont = new Font(javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_MEDIUM, 0xFFFFFF);
	public static Font menuFont = new Font(javax.microedition.lcdui.Font.STYLE_PLAIN, javax.microedition.lcdui.Font.SIZE_MEDIUM, 0xFFFFFF);
	public static Font nameFont = new Font(javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_SMALL, 0xFFFFFF);
	public static Font infoFont = new Font(javax.microedition.lcdui.Font.STYLE_PLAIN, javax.microedition.lcdui.Font.SIZE_SMALL, 0xE0E0E0);
	public static Font subFont = new Font(javax.microedition.lcdui.Font.STYLE_PLAIN, javax.microedition.lcdui.Font.SIZE_SMALL, 0xFFD070);
	/** Colour of the highlighted info lines. */
	public static int infoColor = 0xFFE080;

	private final int style;
	private final int size;
	private final int color;
	private javax.microedition.lcdui.Font font;

	public Font(int style, int size, int color) {
		this.style = style;
		this.size = size;
		this.color = color;
	}

	/**
	 * getFont is called on first use only, and the result is cached for later calls.
	 */
	private javax.microedition.lcdui.Font phoneFont() {
		if (font == null) {
			font = javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_SYSTEM, style, size);
		}
		return font;
	}

	public int stringWidth(String s) {
		// Device pixels are turned into logical ones; a 40-pixel width at scale 2 is reported as
		// 20.
		return phoneFont().stringWidth(s) / ScaledGraphics.scale;
	}

	public int getHeight() {
		return phoneFont().getHeight() / ScaledGraphics.scale;
	}

	/** Draws s with its top at y; align 0 left of x, 1 right of x, 2 centred on x. */
	public void drawString(ScaledGraphics g, String s, int x, int y, int align) {
		drawStringStyled(g, s, x, y, align, color);
	}

	public void drawStringStyled(ScaledGraphics g, String s, int x, int y, int align, int rgb) {
		if (s == null) {
			return;
		}
		// Only 1 and 2 get right or centred anchoring; any other align value is treated as left.
		int anchor = Graphics.TOP | (align == 2 ? Graphics.HCENTER : align == 1 ? Graphics.RIGHT : Graphics.LEFT);
		g.graphics.setFont(phoneFont());
		g.graphics.setColor(rgb);
		// This bypasses ScaledGraphics and draws on the raw Graphics, so x and y are scaled here.
		g.graphics.drawString(s, x * ScaledGraphics.scale, y * ScaledGraphics.scale, anchor);
	}
}
