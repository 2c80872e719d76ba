/*
 * Immutable name and value of one XML attribute, made by XmlParser for each start tag.
 */
package unnamed;

public final class XmlAttribute {
	private final String name;
	private final String value;

	XmlAttribute(final String name, final String value) {
		this.name = name;
		this.value = value;
	}

	final String getName() {
		return name;
	}

	public final String getValue() {
		return value;
	}
}
