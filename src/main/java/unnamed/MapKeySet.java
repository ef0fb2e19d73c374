/*
 * Set view of the keys held by a MapCollectionSupport table. Lookups and single removals go
 * straight to the table by index, while bulk checks and removals work on the Map returned by
 * toMap. Adding throws UnsupportedOperationException, as for a map key set where no value would go
 * with a new key.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
final class MapKeySet implements Set {
	final MapCollectionSupport table;

	MapKeySet(final MapCollectionSupport conflict) {
		this.table = conflict;
	}

	@Override
	public final boolean add(final Object object) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final boolean addAll(final Collection c) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final void clear() {
		this.table.clear();
	}

	@Override
	public final boolean contains(final Object object) {
		// A negative result from indexOf means the key is absent.
		return this.table.indexOf(object) >= 0;
	}

	@Override
	public final boolean containsAll(final Collection c) {
		// Checks every element against the key set of toMap; an empty collection returns true.
		final Map map = this.table.toMap();
		for (final Object object : c) {
			if (!map.containsKey(object)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public final boolean isEmpty() {
		return this.table.size() == 0;
	}

	@Override
	public final Iterator iterator() {
		return new RecordIterator(this.table, 0x0);
	}

	@Override
	public final boolean remove(final Object object) {
		boolean changed = false;
		final int index = this.table.indexOf(object);
		if (index >= 0) {
			changed = true;
			// Removes the whole entry at that index from the table, not just the key.
			this.table.removeAt(index);
		}
		return changed;
	}

	@Override
	public final boolean removeAll(final Collection c) {
		// Removes through the Map returned by toMap and reports true when its size changed.
		final Map map = this.table.toMap();
		final int oldSize = map.size();
		final Iterator iterator = c.iterator();
		Object object;
		while (iterator.hasNext()) {
			object = iterator.next();
			map.remove(object);
		}
		return oldSize != map.size();
	}

	@Override
	public final boolean retainAll(final Collection c) {
		return MapCollectionSupport.retainAll(this.table.toMap(), c);
	}

	@Override
	public final int size() {
		return this.table.size();
	}

	@Override
	public final Object[] toArray() {
		return this.table.toArray(0);
	}

	@Override
	public final Object[] toArray(final Object[] array) {
		return this.table.toArray(array, 0);
	}

	@Override
	public final boolean equals(final Object object) {
		// Equality is delegated to MapCollectionSupport.equalsSet, so it can compare with any
		// other Set.
		return MapCollectionSupport.equalsSet(this, object);
	}

	@Override
	public final int hashCode() {
		// Sums key hashes from the last index down to 0, counting null as 0. The sum does not
		// depend on order, which matches the Set hashCode contract.
		int hash = 0;
		for (int i = this.table.size() - 1;; --i) {
			if (i < 0x0) {
				break;
			}
			final Object object = this.table.valueAt(i, 0);
			hash += (object == null ? 0 : object.hashCode());
		}
		return hash;
	}

}
