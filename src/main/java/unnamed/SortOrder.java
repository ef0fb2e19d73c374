package unnamed;

/**
 * Order in which a set of items is sorted.
 *
 */
public enum SortOrder {
    /**
     * fromIndex relies on declaration order: Ordered is 0 and Disordered is 1. Reordering changes
     * the mapping.
     */
    Ordered,
    Disordered;

    /**
     * Converts an ordinal to a SortOrder.
     *
     * @param position ordinal of the value
     * @return the SortOrder at that ordinal
     * @throws IndexOutOfBoundsException if position is out of range
     */
    public static SortOrder fromIndex(int position) {
        SortOrder[] possible = SortOrder.values();
        // Rejects -1 and 2 with IndexOutOfBoundsException instead of an array index error.
        if (position < 0 || position >= possible.length) {
            throw new IndexOutOfBoundsException();
        }
        return possible[position];
    }
}
