package app.core;

import unnamed.Crypto;

final class GroupNode {
	String name;
	String[] groupNames;

	GroupNode(String name, String[] groupNames) {
		this.name = name;
		this.groupNames = groupNames;
	}

	/** Serialize group node to XML fragment */
	final String toXml() {
		StringBuffer buffer = new StringBuffer("");
		buffer.append("<v n=\"" + Crypto.escapeXml(name) + "\">");
		for (int i = 0; i < groupNames.length; i++) {
			buffer.append("<g n=\"" + Crypto.escapeXml(groupNames[i]) + "\"/>");
		}
		buffer.append("</v>");
		return buffer.toString();
	}

	/** Equality based on name. */
	public final boolean equals(Object obj) {
		GroupNode other = (GroupNode) obj;
		return name.equals(other.name);
	}
}
