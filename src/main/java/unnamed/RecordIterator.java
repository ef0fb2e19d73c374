package unnamed;

import java.util.Iterator;

/**
 * Walks one column of an EntryCollection by row index. The row count is read once here, so rows
 * added to the source later are never visited.
 */
final class RecordIterator<T> implements Iterator<T> {

    /**
     * The backing collection.
     */
    final EntryCollection source;

    /**
     * The current position.
     */
    int position;

    /**
     * Whether the last returned element may be removed.
     */
    boolean canRemove;

    /**
     * The column.
     */
    final int column;

    /**
     * The set size.
     */
    int count;


    /**
     * Constructor.
     *
     *
     * @param provider the backing collection
     * @param columns  the column of the value to retrieve
     */
    RecordIterator(final EntryCollection provider, final int columns) {
        source = provider;
        position = 0;
        canRemove = false;
        column = columns;
        count = provider.size();
    }

    @Override
    public final boolean hasNext() {
        return position < count;
    }

    /**
     * No bounds check is done here; calling next past hasNext hands an out-of-range position to
     * the source.
     */
    @Override
    public final T next() {
        final Object object = source.get(position, column);
        ++position;
        canRemove = true;
        return (T) object;
    }

    /**
     * Stepping position and count back means the row that moves into the removed index is returned
     * next. A second remove without a call to next throws.
     */
    @Override
    public final void remove() {
        if (!canRemove) {
            throw new IllegalStateException();
        }
        --position;
        --count;
        canRemove = false;
        source.removeAt(position);
    }
}
