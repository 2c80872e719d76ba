/*
 * Compares two objects, returning their relative order as an int.
 */
package unnamed;

public interface ItemComparator {
	int compare(Object o1, Object o2);
}
