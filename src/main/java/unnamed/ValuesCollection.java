package unnamed;

import java.util.Collection;
import java.util.Iterator;

/**
 * Exposes the entries of an ArrayMap as a live Collection, so every removal or clear made here
 * changes the map itself. Each call passes the selector 1 to the map. Lookups go through
 * indexOfValue, and iteration goes through RecordIterator. Adding is refused, since a bare element
 * carries no key.
 */
final class ValuesCollection implements Collection {
    final ArrayMap map;

    ValuesCollection(ArrayMap arrayMap) {
        this.map = arrayMap;
    }

    @Override
    public final Iterator iterator() {
        return new RecordIterator(this.map, 1);
    }

    @Override
    public final int size() {
        return this.map.size();
    }

    @Override
    public final boolean isEmpty() {
        return this.map.size() == 0;
    }

    @Override
    public final boolean contains(Object object) {
        // True when indexOfValue finds the object at any index.
        return this.map.indexOfValue(object) >= 0;
    }

    @Override
    public final boolean containsAll(Collection collection) {
        // Stops at the first element that is not contained. An empty argument returns true.
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            if (!contains(it.next())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean add(Object object) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean remove(Object object) {
        // Removes only the first entry whose value matches. Later duplicates stay in the map.
        int index = this.map.indexOfValue(object);
        if (index < 0) {
            return false;
        }
        this.map.removeAt(index);
        return true;
    }

    @Override
    public final boolean removeAll(Collection collection) {
        int N = this.map.size();
        int i = 0;
        boolean modified = false;
        while (i < N) {
            if (collection.contains(this.map.entryAt(i, 1))) {
                // removeAt shifts later entries down one place, so both i and N step back and the
                // shifted entry is tested next. For example, with N = 3 and a match at index 0, i
                // returns to 0 and N becomes 2.
                this.map.removeAt(i);
                i--;
                N--;
                modified = true;
            }
            i++;
        }
        return modified;
    }

    @Override
    public final boolean retainAll(Collection collection) {
        int N = this.map.size();
        int i = 0;
        boolean modified = false;
        while (i < N) {
            // This is the inverse of removeAll: entries whose value is absent from the argument
            // are removed, using the same index correction.
            if (!collection.contains(this.map.entryAt(i, 1))) {
                this.map.removeAt(i);
                i--;
                N--;
                modified = true;
            }
            i++;
        }
        return modified;
    }

    @Override
    public final Object[] toArray() {
        // The array is built by the map with the same selector, so its order matches iteration
        // order.
        return this.map.toArrayHelper(1);
    }

    @Override
    public final Object[] toArray(Object[] array) {
        return this.map.toArrayHelper(array, 1);
    }

    @Override
    public final void clear() {
        // Clears the whole map, keys included, not only this view.
        this.map.clear();
    }
}
