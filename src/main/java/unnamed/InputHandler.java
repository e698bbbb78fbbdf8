package unnamed;

import javax.microedition.lcdui.Graphics;

/** What GameCanvas (the Canvas) hands its events and its frame loop to. */
public interface InputHandler {
	public void paint(Graphics g);

	public void keyPressed(int keyCode);

	public void keyReleased(int keyCode);

	public void pointerDragged(int x, int y);

	public void pointerPressed(int x, int y);

	public void pointerReleased(int x, int y);

	/** One frame of the game loop. */
	public void update();
}
