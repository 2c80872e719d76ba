package unnamed;

public final class RecordStore2 {
	public RecordStore2(final String name) {
	}

	public RecordStore2(final String name, final byte authMode) {
	}

	public RecordStore2(final String name, final String vendor, final String suite) {
	}

	public final boolean isEmpty() {
		return true;
	}

	public final boolean exists() {
		return false;
	}

	public final void delete() {
	}

	public final void setEncoding(final String encoding) {
	}

	public final void write(final String s, final int index) {
	}

	public final void write(final byte[] b, final int index) {
	}

	public final void write(final int value) {
	}

	public final void writeString(final String s, final int index) {
	}

	public final byte[] read(final int index) {
		return null;
	}

	public final byte[] readBytes(final int index) {
		return null;
	}

	public final String readString(final int index) {
		return null;
	}

	public final int readInt(final int index) {
		return 0;
	}
}
