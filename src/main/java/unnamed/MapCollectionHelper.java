/*
 * Adapts index-and-column access to an array-backed map for IndexedMap and EntryCollection.
 * Subclasses supply storage access through the abstract methods, and the final methods here build
 * array copies and set operations on top of them. Views reach the map's storage only through these
 * methods.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Index-based access to an array-backed map, which its live views (MapEntrySet, MapKeySet,
 * ValuesCollection) and their iterators work through. A map implements the abstract methods;
 * column 0 of an entry is its key and column 1 its value.
 */
abstract class MapCollectionHelper implements IndexedMap, EntryCollection {

	public abstract int getSize();

	public abstract Object getEntry(int index, int column);

	/** Index of the key, or a negative number when it is absent. */
	abstract int indexOfKey(Object key);

	/** Index of the first entry holding the value, or a negative number. */
	abstract int indexOfValue(Object value);

	/** The map itself, for the bulk operations. */
	abstract Map toMap();

	abstract void put(Object key, Object value);

	public abstract Object setValueAt(int index, Object value);

	public abstract void removeAt(int index);

	abstract void clear();

	@Override
	public final int size() {
		return getSize();
	}

	@Override
	public final Object get(final int row, final int column) {
		return getEntry(row, column);
	}

	/** One column (0 keys, 1 values) copied into a new array. */
	final Object[] toArray(final int column) {
		final int size = getSize();
		final Object[] result = new Object[size];
		for (int i = 0; i < size; i++) {
			result[i] = getEntry(i, column);
		}
		return result;
	}

	/**
	 * One column copied into array, or into a new array of its component type when it is too
	 * small; a larger array gets null right after the last element.
	 */
	final Object[] toArray(Object[] array, final int column) {
		// Example: three entries copied into an array of length 5 fill slots 0 to 2 and set slot 3
		// to null, leaving slot 4 untouched. An array of length 2 is replaced by a new array of
		// the same component type and length 3.
		final int size = getSize();
		if (array.length < size) {
			array = (Object[]) Array.newInstance(array.getClass().getComponentType(), size);
		}
		for (int i = 0; i < size; i++) {
			array[i] = getEntry(i, column);
		}
		if (array.length > size) {
			array[size] = null;
		}
		return array;
	}

	/** Removes the keys of map that are not in collection; true if the map changed. */
	static boolean retainAll(final Map map, final Collection collection) {
		final int oldSize = map.size();
		// Keys are removed through the key-set iterator, and any change is detected by comparing
		// sizes before and after.
		for (final Iterator it = map.keySet().iterator(); it.hasNext();) {
			if (!collection.contains(it.next())) {
				it.remove();
			}
		}
		return oldSize != map.size();
	}

	/** Set equality: the other object is a Set of the same size holding every element of set. */
	static boolean equalsSet(final Set set, final Object object) {
		if (set == object) {
			return true;
		}
		if (object instanceof Set) {
			final Set other = (Set) object;
			// containsAll may throw for null or incompatible elements. Both exceptions count as
			// not equal instead of propagating.
			try {
				return set.size() == other.size() && set.containsAll(other);
			} catch (NullPointerException ignored) {
				return false;
			} catch (ClassCastException ignored) {
				return false;
			}
		}
		return false;
	}
}
