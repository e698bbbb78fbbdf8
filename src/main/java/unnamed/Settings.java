package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

/**
 * Stored settings (RMS): named ints (getInt/putInt, kept by save()) and whole records
 * (load/save of a byte array). An instance is a plain (x, y) point.
 */
public class Settings {
	private static final String INT_RECORD = "settings";
	/**
	 * Loaded from the "settings" record on first use; putInt changes only memory until save()
	 * writes it back.
	 */
	private static Hashtable ints;

	public int x;
	public int y;

	public Settings() {
	}

	public Settings(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/** The stored value, or -1 when there is none. */
	public static synchronized int getInt(String key) {
		Integer v = (Integer) intTable().get(key);
		// -1 doubles as "missing", so a stored -1 cannot be told apart from no value.
		return v == null ? -1 : v.intValue();
	}

	public static synchronized void putInt(String key, int value) {
		intTable().put(key, new Integer(value));
	}

	/** Writes the named ints to the store. */
	public static synchronized void save() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			Hashtable table = intTable();
			// Record layout: the count, then (UTF key, int) pairs. intTable() reads them back in
			// this same order.
			out.writeInt(table.size());
			for (Enumeration e = table.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				out.writeUTF(key);
				out.writeInt(((Integer) table.get(key)).intValue());
			}
			out.flush();
			save(INT_RECORD, bytes.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static Hashtable intTable() {
		// If the record is damaged, the pairs read before the failure are kept and the rest are
		// dropped.
		if (ints == null) {
			ints = new Hashtable();
			byte[] data = load(INT_RECORD);
			if (data != null) {
				try {
					DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
					int n = in.readInt();
					for (int i = 0; i < n; i++) {
						String key = in.readUTF();
						ints.put(key, new Integer(in.readInt()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return ints;
	}

	/** The bytes kept under the record name, or null when there are none. */
	public static synchronized byte[] load(String record) {
		RecordStore store = null;
		try {
			// false: a missing store throws and yields null instead of being created.
			store = RecordStore.openRecordStore(record, false);
			if (store.getNumRecords() == 0) {
				return null;
			}
			// Only record id 1 is ever used per store.
			return store.getRecord(1);
		} catch (Exception e) {
			return null;
		} finally {
			close(store);
		}
	}

	public static synchronized void save(String record, byte[] data) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(record, true);
			// The first save adds record 1; later saves overwrite it.
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(store);
		}
	}

	/**
	 * Failures on close are ignored.
	 */
	private static void close(RecordStore store) {
		if (store != null) {
			try {
				store.closeRecordStore();
			} catch (Exception e) {
			}
		}
	}
}
