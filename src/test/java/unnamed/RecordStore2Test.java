/*
 * Checks RecordStore2 against the RMS of a blank MIDlet: index-to-record mapping with padding,
 * string and byte reads, delete and recreate, a decimal counter, and stores of another suite.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import harness.Emulator;

public class RecordStore2Test {
	@BeforeClass
	public static void midlet() {
		Emulator.start("harness.BlankMidlet");
	}

	@Test
	public void indexIsRecordIdMinusOneWithPaddingUpToIt() {
		RecordStore2 store = new RecordStore2("t_index", (byte) 0);
		assertTrue(store.exists());
		assertTrue(store.isEmpty());
		assertNull(store.read(0));
		// Writing at index 3 into an empty store fills indexes 0 to 2 with empty records. That is
		// why index 0 reads "" and index 2 reads no bytes, where before the write read(0) gave
		// null.
		store.writeString("<games>é</games>", 3);
		assertFalse(store.isEmpty());
		assertEquals("", store.readString(0));
		assertArrayEquals(new byte[0], store.readBytes(2));
		// A new instance on the same name sees the text, so it was stored in RMS and not only kept
		// in the object.
		assertEquals("<games>é</games>", new RecordStore2("t_index", (byte) 0).readString(3));
		assertNull(store.read(4));
		store.write(new byte[] {1, 2}, 0);
		assertArrayEquals(new byte[] {1, 2}, store.read(0));
		// After delete, reads give null, and the next write creates the store again.
		store.delete();
		assertFalse(store.exists());
		assertNull(store.readString(3));
		store.write("again", 1);
		assertEquals("again", store.readString(1));
	}

	@Test
	public void counterIsDecimalTextInRecordSeven() {
		RecordStore2 store = new RecordStore2("t_seq", (byte) 0);
		// readInt gives 0 both for a missing record 7 and for text that is not a number.
		assertEquals(0, store.readInt(7));
		store.write("0", 7);
		store.writeSeq(42);
		assertEquals("42", store.readString(7));
		assertEquals(42, store.readInt(7));
		store.write("x", 7);
		assertEquals(0, store.readInt(7));
	}

	@Test
	public void foreignStoreIsNeverCreated() {
		// This constructor names a store of another vendor and suite; it opens only an existing
		// store and never creates one.
		RecordStore2 foreign = new RecordStore2("t_foreign", "vendor", "suite");
		assertFalse(foreign.exists());
		assertNull(foreign.read(0));
	}
}
