/*
 * Adds final aliases indexOf and valueAt that forward to indexOfKey and getEntry unchanged.
 */
package unnamed;

/**
 * {@link MapCollectionHelper} under the names MapKeySet calls.
 */
abstract class MapCollectionSupport extends MapCollectionHelper {

	final int indexOf(final Object key) {
		return indexOfKey(key);
	}

	final Object valueAt(final int index, final int column) {
		return getEntry(index, column);
	}
}
