package unnamed;

import java.util.Vector;

/** Registry of the record ids the classes announce when they load. */
public final class NHQuyet {
	private static final Vector registered = new Vector();

	/**
	 * Each id is stored once. Later calls with the same id change nothing.
	 */
	public static synchronized void regClass(int id) {
		Integer key = new Integer(id);
		if (!registered.contains(key)) {
			registered.addElement(key);
		}
	}
}
