package app.core;

import unnamed.ItemComparator;

/** Comparator that sorts Purchase items by their integer value in descending order. */
final class DescendingIntComparator implements ItemComparator {
	/**
	 * Larger values sort first. getValue must hold a parseable integer, or parseInt throws
	 * NumberFormatException.
	 */
	public final int compare(Object o1, Object o2) {
		int n1 = Integer.parseInt(((Purchase) o1).getValue());
		int n2 = Integer.parseInt(((Purchase) o2).getValue());
		if (n1 < n2) return 1;
		if (n1 == n2) return 0;
		return -1;
	}
}
