/*
 * One parser event: a kind code, a tag name for tags, text for text events, and the attributes of
 * a start tag.
 */
package unnamed;

public final class XmlEvent {
	private final int type;
	private final String name;
	private final String text;
	private final XmlAttribute[] attributes;

	XmlEvent(final int type, final String name, final String text, final XmlAttribute[] attributes) {
		this.type = type;
		this.name = name;
		this.text = text;
		this.attributes = attributes;
	}

	public final int getType() {
		return type;
	}

	public final String getName() {
		return name;
	}

	public final String getText() {
		return text;
	}

	/**
	 * Returns the first attribute with exactly that name, or null if none matches.
	 */
	public final XmlAttribute getAttribute(final String name) {
		for (int i = 0; i < attributes.length; i++) {
			if (attributes[i].getName().equals(name)) {
				return attributes[i];
			}
		}
		return null;
	}
}
