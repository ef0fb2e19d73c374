/*
 * Iterator over an IndexedMap that returns itself from next as the current Map.Entry and reads
 * keys and values by index from the owner. hasCurrent guards every entry method, so an entry is
 * valid only until the next call to next or remove and cannot be kept. remove deletes the current
 * index from the owner and steps both cursors back by one, so iteration continues with the element
 * that shifted into its place.
 */
package unnamed;

import android.support.v4.util.ObjectsCompat;

import java.util.Iterator;
import java.util.Map;

final class MapEntryIterator implements Iterator, Map.Entry {
	
	final IndexedMap owner;
	boolean hasCurrent;
	int lastIndex, currentIndex;
	
	@Override public Object next() {
        currentIndex++;
        hasCurrent = true;
        return this;
    }
	
	MapEntryIterator(IndexedMap owner) {
		this.owner = owner;
		this.hasCurrent = false;
		// lastIndex is the final valid index; an empty map gives -1, so hasNext is false from the
		// start.
		this.lastIndex = owner.getSize() - 1;
		this.currentIndex = -1;
	}

	@Override
	public boolean hasNext() {
		return currentIndex < lastIndex;
	}
	
	@Override public void remove() {
        if (!hasCurrent)
            throw new IllegalStateException();

        owner.removeAt(currentIndex);
        // In a map of 3 entries, removing index 1 makes currentIndex 0 and lastIndex 1, so the
        // next call to next visits the former third entry, now at index 1.
        currentIndex--;
        lastIndex--;
        hasCurrent = false;
    }
	
	@SuppressWarnings("unchecked")
    @Override public Object getKey() {
        if (!hasCurrent)
            throw new IllegalStateException(
                "This container does not support retaining Map.Entry objects");

        // Keys are read from the owner with column 0 and values with column 1.
        return owner.getEntry(currentIndex, 0);
    }

    @SuppressWarnings("unchecked")
    @Override public Object getValue() {
        if (!hasCurrent)
            throw new IllegalStateException(
                "This container does not support retaining Map.Entry objects");

        return owner.getEntry(currentIndex, 1);
    }

    @Override public Object setValue(Object object) {
        if (!hasCurrent)
            throw new IllegalStateException(
                "This container does not support retaining Map.Entry objects");

        return owner.setValueAt(currentIndex, object);
    }
    
    @SuppressWarnings("unchecked")
    @Override public boolean equals(Object object) {
        if (!hasCurrent)
            throw new IllegalStateException(
                "This container does not support retaining Map.Entry objects");

        if (!(object instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) object;
        return ObjectsCompat.equals(entry.getKey(), owner.getEntry(currentIndex, 0))
            && ObjectsCompat.equals(entry.getValue(), owner.getEntry(currentIndex, 1));
    }

    @SuppressWarnings("unchecked")
    @Override public int hashCode() {
        if (!hasCurrent)
            throw new IllegalStateException(
                "This container does not support retaining Map.Entry objects");

        Object object;
        Object key = owner.getEntry(currentIndex, 0);
        Object value = owner.getEntry(currentIndex, 1);
        // Key hash XOR value hash, with null counted as 0, as Map.Entry specifies.
        return (key == null ? 0 : key.hashCode())
            ^ ((object = value) == null ? 0 : object.hashCode());
    }

    @Override public String toString() {
        return getKey() + "=" + getValue();
    }
}
