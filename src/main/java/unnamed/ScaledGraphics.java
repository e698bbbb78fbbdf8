/*
 * Wraps an MIDP Graphics so callers draw in logical units: each drawing method multiplies
 * coordinates and sizes by the shared static scale before delegating, and the size and offset
 * getters divide by it to convert back. The graphics field must be set, through the one-argument
 * constructor or directly, before any drawing call. scale is 1 after initStatics and after the
 * GameCanvas constructor, so at that value every call passes through unchanged.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScaledGraphics
{
	public Graphics graphics;

	public static int scale;

	static
	{
		NHQuyet.regClass(8);
		initStatics();
	}

	public static void initStatics()
	{
		scale = 1;
	}

	public ScaledGraphics(Graphics g)
	{
		graphics = g;
	}

	public ScaledGraphics()
    {}

    public final void drawRegion(Image image, int srcX, int srcY, int width, int height, int transform, int destX, int destY, int anchor)
    {
    	// The source rectangle is scaled as well, so images are expected at device resolution: at
    	// scale 2, source 10,5 with size 16x16 reads 20,10 with size 32x32.
    	destX *= scale;
    	destY *= scale;
    	srcX *= scale;
    	srcY *= scale;
    	width *= scale;
    	height *= scale;
        graphics.drawRegion(image, srcX, srcY, width, height, transform, destX, destY, anchor);
    }

    public final void drawImage(Image image, int x, int y, int anchor)
    {
    	x *= scale;
    	y *= scale;
        graphics.drawImage(image, x, y, anchor);
    }

    public static int getImageWidth(Image image)
    {
        // Converts device pixels back to logical ones: a 64-pixel image at scale 2 reports 32.
        return image.getWidth() / scale;
    }

    public static int getImageHeight(Image image)
    {
        return image.getHeight() / scale;
    }

    public final void setColor(int rgb)
    {
        // Colour is passed through unscaled.
        graphics.setColor(rgb);
    }

    public final void drawCircle(int x, int y, int width, int height, int _unused1, int _unused2)
    {
    	x *= scale;
    	y *= scale;
    	width *= scale;
    	height *= scale;
        // Draws a full 0 to 360 degree arc, an ellipse inside the scaled width by height box; the
        // last two arguments are not read.
        graphics.drawArc(x, y, width, height, 0, 360);
    }

    public final void drawLine(int x1, int y1, int x2, int y2)
    {
    	x1 *= scale;
    	y1 *= scale;
    	x2 *= scale;
    	y2 *= scale;
        graphics.drawLine(x1, y1, x2, y2);
    }

    public final void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
    {
    	x *= scale;
    	y *= scale;
    	width *= scale;
    	height *= scale;
    	arcWidth *= scale;
    	arcHeight *= scale;
    	graphics.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
    {
    	x *= scale;
    	y *= scale;
    	width *= scale;
    	height *= scale;
    	arcWidth *= scale;
    	arcHeight *= scale;
        graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public final void fillRect(int x, int y, int width, int height)
    {
    	x *= scale;
    	y *= scale;
    	width *= scale;
    	height *= scale;
        graphics.fillRect(x, y, width, height);
    }

    public final void setClip(int x, int y, int width, int height)
    {
    	x *= scale;
    	y *= scale;
    	width *= scale;
    	height *= scale;
        graphics.setClip(x, y, width, height);
    }

    public final void translate(int x, int y)
    {
    	// translate and the offset getters round-trip: translate(5, 0) at scale 2 moves the device
    	// origin by 10, and getOffsetX then returns 5.
    	x *= scale;
    	y *= scale;
        graphics.translate(x, y);
    }

    public final void drawRect(int x, int y, int width, int height)
    {
    	x *= scale;
    	y *= scale;
    	width *= scale;
    	height  *= scale;
        graphics.drawRect(x, y, width, height);
    }

    public final int getOffsetX()
    {
        return graphics.getTranslateX() / scale;
    }

    public final int getOffsetY()
    {
        return graphics.getTranslateY() / scale;
    }

    public static void clearStatics()
    {
    	scale = 0;
    }
}
