/*
 * Holds a service name, its price attribute and a key list filled from inside the package, and
 * renders them as a service element.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class Service {
	private final String name;
	private final XmlAttribute price;
	final Vector keys = new Vector();

	Service(final String name, final XmlAttribute price) {
		this.name = name;
		this.price = price;
	}

	public final String getName() {
		return name;
	}

	public final XmlAttribute getPrice() {
		return price;
	}

	public final Enumeration getKeys() {
		return keys.elements();
	}

	/**
	 * Name and price value pass through Crypto.encode; each key is written in its string form as a
	 * nested key element.
	 */
	final String toXml() {
		StringBuffer buffer = new StringBuffer("<service name=\"").append(Crypto.encode(name))
				.append("\" price=\"").append(Crypto.encode(price.getValue())).append("\">");
		for (Enumeration e = keys.elements(); e.hasMoreElements(); ) {
			buffer.append("<key n=\"").append(e.nextElement()).append("\"/>");
		}
		return buffer.append("</service>").toString();
	}

	public final String toString() {
		return name + " " + price.getValue();
	}
}
