package unnamed;

public final class ItemStrip {
	public ItemStrip(final int width, final Item[] items) {
	}
}
