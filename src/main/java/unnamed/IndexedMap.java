/*
 * Index-based map view that adds replacing a value by index to reading and removal.
 */
package unnamed;

/**
 * Index access to a map's entries as MapEntryIterator uses it: column 0 is the key, column 1 the
 * value.
 */
interface IndexedMap {
	int getSize();

	Object getEntry(int index, int column);

	void removeAt(int index);

	Object setValueAt(int index, Object value);
}
