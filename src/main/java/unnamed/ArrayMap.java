/*
 * Gives ValuesCollection fixed entry points that forward unchanged to getEntry and the two toArray
 * overloads.
 */
package unnamed;

/**
 * {@link MapCollectionHelper} under the names ValuesCollection calls.
 */
abstract class ArrayMap extends MapCollectionHelper {

	final Object entryAt(final int index, final int column) {
		return getEntry(index, column);
	}

	final Object[] toArrayHelper(final int column) {
		return toArray(column);
	}

	final Object[] toArrayHelper(final Object[] array, final int column) {
		return toArray(array, column);
	}
}
