/*
 * Holds a vendor name and its suite names and writes them as a v element wrapping one g element
 * per suite, with each name passed through Crypto.escapeXml.
 */
package app.core;

import unnamed.Crypto;

final class GroupNode {
	String vendor;
	String[] suiteNames;

	GroupNode(String vendor, String[] suiteNames) {
		this.vendor = vendor;
		this.suiteNames = suiteNames;
	}

	/** Serialize group node to XML fragment */
	final String toXml() {
		StringBuffer buffer = new StringBuffer("");
		buffer.append("<v n=\"" + Crypto.escapeXml(vendor) + "\">");
		for (int i = 0; i < suiteNames.length; i++) {
			buffer.append("<g n=\"" + Crypto.escapeXml(suiteNames[i]) + "\"/>");
		}
		buffer.append("</v>");
		return buffer.toString();
	}

	/** Equality based on vendor. */
	public final boolean equals(Object obj) {
		// Two nodes are equal when their vendors match, whatever their suite names.
		GroupNode other = (GroupNode) obj;
		return vendor.equals(other.vendor);
	}
}
