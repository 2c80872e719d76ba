/*
 * Wraps a MIDP record store by name, opening it for each operation and closing it again, and maps
 * each index to the record id one higher. Every operation on any instance shares one static lock,
 * so only one of them touches RMS at a time. Strings are converted with a settable encoding, UTF-8
 * by default. Readers return null or 0 instead of throwing.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

/** A record store opened and closed per call; record index i is RMS record id i + 1. */
public final class RecordStore2 {
	/**
	 * Static, so it serializes access across every instance, not only within one store.
	 */
	private static final Object lock = new Object();
	private final String name;
	private final String vendor;
	private final String suite;
	private final int authMode;
	private String encoding = "UTF-8";

	public RecordStore2(final String name) {
		this(name, null, null, RecordStore.AUTHMODE_ANY);
	}

	public RecordStore2(final String name, final byte authMode) {
		this(name, null, null, authMode);
	}

	public RecordStore2(final String name, final String vendor, final String suite) {
		this(name, vendor, suite, RecordStore.AUTHMODE_PRIVATE);
	}

	private RecordStore2(final String name, final String vendor, final String suite, final int authMode) {
		this.name = name;
		this.vendor = vendor;
		this.suite = suite;
		this.authMode = authMode;
		if (vendor == null) {
			// Stores owned by this suite are created up front, so exists and isEmpty see them even
			// before the first write.
			close(open(true));
		}
	}

	private RecordStore open(final boolean create) {
		try {
			if (vendor != null) {
				// Another suite's store is opened by vendor and suite name and is never created
				// here.
				return RecordStore.openRecordStore(name, vendor, suite);
			}
			return RecordStore.openRecordStore(name, create, authMode, true);
		} catch (Exception e) {
			return null;
		}
	}

	private static void close(final RecordStore store) {
		try {
			if (store != null) {
				store.closeRecordStore();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final boolean isEmpty() {
		synchronized (lock) {
			RecordStore store = open(false);
			try {
				// A missing or unreadable store counts as empty.
				return store == null || store.getNumRecords() == 0;
			} catch (Exception e) {
				return true;
			} finally {
				close(store);
			}
		}
	}

	public final boolean exists() {
		synchronized (lock) {
			RecordStore store = open(false);
			close(store);
			return store != null;
		}
	}

	public final void delete() {
		synchronized (lock) {
			try {
				RecordStore.deleteRecordStore(name);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final void setEncoding(final String encoding) {
		this.encoding = encoding;
	}

	public final void write(final String s, final int index) {
		try {
			write(s.getBytes(encoding), index);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void write(final byte[] b, final int index) {
		synchronized (lock) {
			RecordStore store = open(true);
			try {
				// Pads with empty records until the target id exists, since setRecord cannot
				// create one. Example: index 2 in an empty store adds ids 1, 2 and 3, then sets id
				// 3. If the store cannot be opened, the resulting exception is printed and nothing
				// is written.
				while (store.getNextRecordID() <= index + 1) {
					store.addRecord(new byte[0], 0, 0);
				}
				store.setRecord(index + 1, b, 0, b.length);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				close(store);
			}
		}
	}

	public final void writeSeq(final int value) {
		// The sequence value is kept as decimal text at index 7, which is record id 8.
		write(String.valueOf(value), 7);
	}

	public final void writeString(final String s, final int index) {
		write(s, index);
	}

	public final byte[] read(final int index) {
		synchronized (lock) {
			RecordStore store = open(false);
			try {
				byte[] b = store.getRecord(index + 1);
				// An empty record comes back as a zero-length array; a missing store or record
				// gives null.
				return b == null ? new byte[0] : b;
			} catch (Exception e) {
				return null;
			} finally {
				close(store);
			}
		}
	}

	public final byte[] readBytes(final int index) {
		return read(index);
	}

	public final String readString(final int index) {
		byte[] b = read(index);
		try {
			return b == null ? null : new String(b, encoding);
		} catch (Exception e) {
			return null;
		}
	}

	public final int readInt(final int index) {
		try {
			// A missing record or non-numeric text reads as 0.
			return Integer.parseInt(readString(index).trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
