package app.core;

import unnamed.ItemComparator;

/** Comparator that sorts items by their string representation in reverse order. */
final class ReverseStringComparator implements ItemComparator {
	public final int compare(Object o1, Object o2) {
		String s1 = o1.toString();
		String s2 = o2.toString();
		// Swapping the operands reverses natural String order, so "b" sorts before "a".
		return s2.compareTo(s1);
	}
}
