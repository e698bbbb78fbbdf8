package unnamed;

import main.GameManager;

/**
 * The instance fields drive the on-screen joystick. The static fields drive a single timed notice
 * popup.
 */
public class Notice {
	int anchorX;
	int anchorY;
	int targetX;
	int targetY;
	private int pressX;
	private int pressY;
	private int savedX;
	private int savedY;
	private int margin = 28;
	private int dist;
	private int dx;
	private int dy;
	private int distSq;
	private int angle;
	private boolean anchored = false;
	static boolean active;
	private static String title;
	private static String subtitle;
	private static int remainingTicks;
	public static boolean visible;

	static {
		NHQuyet.regClass(35);
		initStatics();
	}

	// False while the recent pointer samples jump by more than 2 on both axes.
	private static boolean isSafeToMove() {
		// Status 3 skips the jitter check. A failure reading the samples also counts as safe to
		// move.
		if (GameCharacter.getPlayer().status != 3) {
			for (int i = 2; i > 0; --i) {
				int stepY;
				try {
					if (DateUtil.abs(GameManager.pointerHistory[i].x
							- GameManager.pointerHistory[i - 1].x) <= 2) {
						continue;
					}
					stepY = DateUtil.abs(GameManager.pointerHistory[i].y
							- GameManager.pointerHistory[i - 1].y);
				} catch (Exception e) {
					e.printStackTrace();
					return true;
				}
				if (stepY > 2) {
					return false;
				}
			}
			return true;
		}
		return true;
	}

	/**
	 * These are the five movement keys that updateMove may set.
	 */
	private static void clearMoveFlags() {
		GameManager.keyHeld[1] = false;
		GameManager.keyHeld[2] = false;
		GameManager.keyHeld[3] = false;
		GameManager.keyHeld[4] = false;
		GameManager.keyHeld[6] = false;
	}

	/**
	 * Virtual joystick: while the pointer is held in the lower-left area, the
	 * drag direction is turned into movement keys. The knob stays within the
	 * 28px margin around the anchor.
	 */
	public final void updateMove() {
		// On release, the knob returns to its rest point (50, screenHeight - 50) and movement
		// stops.
		if (!GameManager.pointerDown || GameManager.pointerReleased) {
			this.targetX = 50;
			this.anchorX = 50;
			this.targetY = this.anchorY = GameManager.screenHeight - 50;
			this.anchored = false;
			clearMoveFlags();
		} else {
			this.pressX = GameManager.pointerStartX;
			this.pressY = GameManager.pointerStartY;

			// Only presses that start in the lower half, left of screenWidth / 2 - 100, drive the
			// joystick. At width 480, pressX must be at most 140. Other presses leave the key
			// flags untouched.
			if (this.pressX > (GameManager.screenWidth >> 1) - 100 || this.pressY < GameManager.screenHeight >> 1) {
				return;
			}

			// The anchor is fixed at the first press point until release.
			if (!this.anchored) {
				this.targetX = this.anchorX = this.pressX;
				this.targetY = this.anchorY = this.pressY;
			}
			this.anchored = true;

			this.dx = GameManager.pointerX - this.anchorX;
			this.dy = GameManager.pointerY - this.anchorY;
			this.distSq = this.dx * this.dx + this.dy * this.dy;
			this.dist = DateUtil.sqrt(this.distSq);

			if (Math.abs(this.dx) <= 4 && Math.abs(this.dy) <= 4) {
				return; // pointer barely moved, ignore
			}
			this.angle = DateUtil.angle(this.dx, this.dy);

			// Inside the 56px square the knob follows the pointer. Outside it, the knob is
			// projected to radius 28. For example, dx 60, dy 80, dist 100 gives offset (16, 22).
			if (GameManager.isPointerIn(this.anchorX - this.margin,
					this.anchorY - this.margin, this.margin << 1,
					this.margin << 1)) {
				this.targetX = GameManager.pointerX;
				this.targetY = GameManager.pointerY;
			} else if (this.dist != 0) {
				this.targetY = this.dy * this.margin / this.dist;
				this.targetX = this.dx * this.margin / this.dist;
				this.targetX += this.anchorX;
				this.targetY += this.anchorY;

				// If the projection lands outside the square, the last in-bounds position is kept.
				if (!DateUtil.inRect(this.anchorX - this.margin,
						this.anchorY - this.margin, this.margin << 1,
						this.margin << 1, this.targetX, this.targetY)) {
					this.targetX = this.savedX;
					this.targetY = this.savedY;
				} else {
					this.savedX = this.targetX;
					this.savedY = this.targetY;
				}
			} else {
				this.targetX = this.savedX;
				this.targetY = this.savedY;
			}

			clearMoveFlags();
			if (!isSafeToMove()) {
				clearMoveFlags();
				return;
			}

			// Angle sectors map to keys: (340, 360] and (0, 90] set key 6, (290, 340] key 3, (250,
			// 290] key 2, (200, 250] key 1, and (90, 200] key 4. An angle of exactly 0 sets no
			// key.
			if (this.angle <= 360 && this.angle > 340 || this.angle > 0
					&& this.angle <= 90) {
				GameScreen.moveTicks = 0;
				GameManager.keyHeld[6] = true;
				GameManager.keyPressed[6] = true;
			} else if (this.angle > 290 && this.angle <= 340) {
				GameScreen.moveTicks = 0;
				GameManager.keyHeld[3] = true;
				GameManager.keyPressed[3] = true;
			} else if (this.angle > 250 && this.angle <= 290) {
				GameScreen.moveTicks = 0;
				GameManager.keyHeld[2] = true;
				GameManager.keyPressed[2] = true;
			} else if (this.angle > 200 && this.angle <= 250) {
				GameScreen.moveTicks = 0;
				GameManager.keyHeld[1] = true;
				GameManager.keyPressed[1] = true;
			} else if (this.angle > 90 && this.angle <= 200) {
				GameScreen.moveTicks = 0;
				GameManager.keyHeld[4] = true;
				GameManager.keyPressed[4] = true;
			}
		}
	}

	/**
	 * A null title is ignored, and any current notice stays as it is.
	 */
	public static void show(String title, String subtitle, int ticks) {
		if (title == null) {
			return;
		}
		active = true;
		Notice.title = title;
		Notice.subtitle = subtitle;
		remainingTicks = ticks;
	}

	public static void showDefault() {
		Notice.show(Strings.waitText, null, 5000);
		visible = true;
	}

	public static void showMessage(String message) {
		Notice.show(message, null, 5000);
		visible = true;
	}

	public static void draw(ScaledGraphics g) {
		String displayTitle = title;
		if (GameState.noticeText != null) {
			displayTitle = GameState.noticeText;
		}
		// A notice shown via showDefault or showMessage is not drawn during its first 10 of 5000
		// ticks. GameState.noticeText overrides the stored title.
		if (!active || visible && remainingTicks > 4990 || GameScreen.hideOverlay) {
			return;
		}
		int boxX = GameManager.halfWidth - 64;
		int boxY = 10;
		int boxW = 128;
		int boxH = 40;
		Drawing.drawPopup(boxX, boxY, boxW, boxH, g);
		if (visible) {
			GameManager.drawWaitIcon(GameManager.halfWidth - Font.nameFont.stringWidth(displayTitle) / 2 - 10, 30,
					g);
			Font.nameFont.drawString(g, displayTitle, GameManager.halfWidth + 5, 23, 2);
		} else if (subtitle != null) {
			Font.nameFont.drawString(g, displayTitle, GameManager.halfWidth, 18, 2);
			Font.subFont.drawString(g, subtitle, GameManager.halfWidth, 32, 2);
		} else {
			Font.nameFont.drawString(g, displayTitle, GameManager.halfWidth, 23, 2);
		}
	}

	public static void tick() {
		// A notice shown with ticks <= 0 never resets on its own.
		if (remainingTicks > 0 && --remainingTicks == 0) {
			reset();
		}
	}

	public static void reset() {
		title = "";
		subtitle = null;
		visible = false;
		remainingTicks = 0;
		active = false;
	}

	public static void initStatics() {
	}

	public static void clearStatics() {
		active = false;
		title = null;
		subtitle = null;
		remainingTicks = 0;
		visible = false;
	}
}
