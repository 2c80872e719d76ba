package unnamed;

public final class XmlEvent {
	public final int getType() {
		return 8;
	}

	public final String getName() {
		return null;
	}

	public final String getText() {
		return null;
	}

	public final XmlAttribute getAttribute(final String name) {
		return null;
	}
}
