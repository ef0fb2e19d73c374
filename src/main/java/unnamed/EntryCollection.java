/*
 * Row-and-column view of map entries, with removal by row index.
 */
package unnamed;

/**
 * Rows of a map as RecordIterator walks them: column 0 is the key, column 1 the value.
 */
interface EntryCollection {
	int size();

	Object get(int row, int column);

	void removeAt(int row);
}
