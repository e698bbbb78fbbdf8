package unnamed;

import java.util.Calendar;

/** Integer maths for positions and the clock the autos' schedules read. */
public final class DateUtil {
	public static int abs(int v) {
		return v < 0 ? -v : v;
	}

	/** Integer square root (floor). */
	public static int sqrt(int v) {
		// Zero and negative values give 0.
		if (v <= 0) {
			return 0;
		}
		// Newton's method, stepping down from v until the guess stops falling, which leaves the
		// floor. For v = 10 the guesses are 5, 3, 3, so the result is 3.
		int r = v;
		int next = (r + 1) / 2;
		while (next < r) {
			r = next;
			next = (r + v / r) / 2;
		}
		return r;
	}

	public static int distance(int x1, int y1, int x2, int y2) {
		int dx = x2 - x1;
		int dy = y2 - y1;
		// The sum overflows int once an axis exceeds about 46340.
		return sqrt(dx * dx + dy * dy);
	}

	/**
	 * Direction of (dx, dy) in degrees 1..360, screen y growing downwards: 360 right, 90 down,
	 * 180 left, 270 up (clockwise on screen); 0 only for no direction. (The joystick takes 340..360
	 * and 1..90 as right.)
	 */
	public static int angle(int dx, int dy) {
		if (dx == 0 && dy == 0) {
			return 0;
		}
		int ax = abs(dx);
		int ay = abs(dy);
		double a;
		if (ax >= ay) {
			// Dividing the smaller by the larger keeps atanDegrees' argument in 0..1.
			a = atanDegrees((double) ay / ax);
		} else {
			a = 90.0 - atanDegrees((double) ax / ay);
		}
		if (dx < 0) {
			a = dy >= 0 ? 180.0 - a : 180.0 + a;
		} else if (dy < 0) {
			a = 360.0 - a;
		}
		// A direction that rounds to 0 is reported as 360, so 0 means only no direction. For
		// example, (10, 0) gives 360.
		int deg = (int) (a + 0.5);
		return deg == 0 ? 360 : deg;
	}

	// atan of z in 0..1, in degrees (error under half a degree).
	private static double atanDegrees(double z) {
		// At z = 1 this gives 45, and at z = 0.5 about 26.4.
		return 45.0 * z + 15.64 * z * (1.0 - z);
	}

	/** Whether (px, py) lies in the rectangle x, y, w, h (edges included). */
	public static boolean inRect(int x, int y, int w, int h, int px, int py) {
		return px >= x && px <= x + w && py >= y && py <= y + h;
	}

	public static Calendar now() {
		return Calendar.getInstance();
	}
}
