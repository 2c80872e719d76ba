package unnamed;

public final class XmlAttribute {
	public final String getValue() {
		return null;
	}
}
