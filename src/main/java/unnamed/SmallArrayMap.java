package unnamed;

import java.util.Map;

/**
 * Array-based key/value container with the semantics of a {@link Map};
 * in particular, the key can be <code>null</code>. Compared to a
 * {@link java.util.HashMap}:
 * <ul>
 * <li> It makes less pressure to memory.
 * <li> There is no guarantee that entries will be kept in strict insertion
 * order.
 * </ul>
 */
public class SmallArrayMap<K extends Object, V extends Object> {
    /**
     * Create a small array map with the default capacity of 0.
     */
    public SmallArrayMap() {
        // Starts on the shared empty arrays, so nothing is allocated until the first put.
        hashes = ArrayUtils.EMPTY_INTS;
        keyValues = ArrayUtils.EMPTY_OBJECTS;
        count = 0;
    }

    /**
     * Only arrays for 4 or 8 entries are cached. Every other size is allocated fresh.
     */
    static final int INITIAL_SIZE = 4;
    /**
     * Each cache is a chain threaded through freed keyValues arrays: slot 0 points to the next
     * cached array and slot 1 holds the paired hashes array. Guarded by CacheLock.class, with at
     * most 10 kept per size.
     */
    static Object[] bigArrayCache;
    static int bigArrayCacheSize;
    static Object[] smallArrayCache;
    static int smallArrayCacheSize;

    /**
     * Sorted ascending over [0, count). Entry i has its key at keyValues[2i] and its value at
     * keyValues[2i+1]. For example, hashes {3, 7} pairs with {k3, v3, k7, v7}.
     */
    int[] hashes;

    Object[] keyValues;

    int count;

    /**
     * Returns the index of a hash match equal with a given key, or a negative
     * number if there is not match.
     */
    private int indexOfHashed(final Object key, final int hash) {
        if (count == 0) {
            return -1;
        }
        int index = ArrayUtils.binarySearch(hashes, count, hash);
        /* If the hash code wasn't found, then we have no entry for this key. */
        if (index < 0) {
            // put turns a negative result back into an insertion point with ~, so every miss
            // returned here must be ~insertionPoint.
            return index;
        }
        /* If the key at the returned index matches, that's what we want. */
        if (key.equals(keyValues[index << 1])) {
            return index;

        }
        /* Search for a matching key after the index. */
        int end;
        // Equal hashes sit next to each other, so a key with a colliding hash can only be found by
        // scanning both ways from the hit.
        for (end = index + 1; end < count && hashes[end] == hash; end++) {
            if (key.equals(keyValues[end << 1])) {
                return end;
            }
        }
        /* Search for a matching key before the index. */
        for (int i = index - 1; i >= 0 && hashes[i] == hash; i--) {
            if (key.equals(keyValues[i << 1])) {
                return i;
            }
        }
        // No match found
        return ~end;
    }

    /**
     * Returns the index the null key occupy, or a negative number if the null
     * key is not present.
     */
    private int indexOfNull() {
        if (count == 0) {
            return -1;
        }
        // The null key is stored with hash 0, so its search runs among keys whose hashCode is also
        // 0.
        int index = ArrayUtils.binarySearch(hashes, count, 0);
        /* If the hash code wasn't found, then we have no entry for this key. */
        if (index < 0) {
            return index;
        }
        /*
         * If the key at the returned index matches, that's what we want.
         */
        if (null == keyValues[index << 1]) {
            return index;
        }
        /* Search for the null key after the index. */
        int end;
        for (end = index + 1; end < count && hashes[end] == 0; end++) {
            if (null == keyValues[end << 1]) {
                return end;
            }
        }
        /* Search for the null key before the index. */
        for (int i = index - 1; i >= 0 && hashes[i] == 0; i--) {
            if (null == keyValues[i << 1]) {
                return i;
            }
        }
        // No match found
        return ~end;
    }

    /**
     * Allocates the arrays for the given size. For the two base sizes a cached
     * set of arrays is reused when available.
     */
    final void allocArrays(final int size) {
        // A cached array's slots 0 and 1 held the chain links and are cleared here. Its other
        // slots were already nulled when it was freed.
        if (size == (INITIAL_SIZE * 2)) {
            synchronized (CacheLock.class) {
                if ((bigArrayCache != null)) {
                    final Object[] array = bigArrayCache;
                    keyValues = array;
                    bigArrayCache = (Object[]) array[0];
                    hashes = (int[]) array[1];
                    array[0] = array[1] = null;
                    bigArrayCacheSize--;
                    return;
                }
            }
        } else if (size == INITIAL_SIZE) {
            synchronized (CacheLock.class) {
                if ((smallArrayCache != null)) {
                    final Object[] array = smallArrayCache;
                    keyValues = array;
                    smallArrayCache = (Object[]) array[0];
                    hashes = (int[]) array[1];
                    array[0] = array[1] = null;
                    smallArrayCacheSize--;
                    return;
                }
            }
        }
        hashes = new int[size];
        // Twice size long: one key slot and one value slot per entry.
        keyValues = new Object[size << 1];
    }

    /**
     * The caller must stop using both arrays afterwards, because they may be handed to another
     * map. Here size is the used entry count, and only slots 2 through 2*size-1 are nulled.
     */
    static void freeArrays(final int[] hashes, final Object[] keyValues, final int size) {
        if (hashes.length == (INITIAL_SIZE * 2)) {
            synchronized (CacheLock.class) {
                if (bigArrayCacheSize < 10) {
                    keyValues[0] = bigArrayCache;
                    keyValues[1] = hashes;
                    for (int i = (size << 1) - 1; i >= 2; i--) {
                        keyValues[i] = null;
                    }
                    bigArrayCache = keyValues;
                    bigArrayCacheSize++;
                }
            }
        } else if (hashes.length == INITIAL_SIZE) {
            synchronized (CacheLock.class) {
                if (smallArrayCacheSize < 10) {
                    keyValues[0] = smallArrayCache;
                    keyValues[1] = hashes;
                    for (int i = (size << 1) - 1; i >= 2; i--) {
                        keyValues[i] = null;
                    }
                    smallArrayCache = keyValues;
                    smallArrayCacheSize++;
                }
            }
        }
    }

    /**
     * Removes all key and value.
     */
    public void clear() {
        // A count of 0 means the shared empty arrays are in place, and those must never reach the
        // cache.
        if (count != 0) {
            freeArrays(hashes, keyValues, count);
            hashes = ArrayUtils.EMPTY_INTS;
            keyValues = ArrayUtils.EMPTY_OBJECTS;
            count = 0;
        }
    }

    /**
     * Returns whether the key is contained in the collection.
     * @param key The key to search for.
     * @return Returns true if the key is contained, otherwise false.
     */
    public boolean containsKey(final Object key) {
        return indexOf(key) >= 0;
    }

    /**
     * Returns an index for which {@link #keyAt} would return the specified
     * key, or a negative number if no keys match. Indeed, when we get an index,
     * we can use it to access both the key at this index and the value at this
     * index by the {@link #keyAt} and {@link #valueAt} respectively.
     * @param key The key to search for.
     * @return Returns an index for which {@code ArrayMap#keyAt} would return
     *         the specified key, or a negative number if no keys match.
     */
    public final int indexOf(final Object key) {
        return key == null ? indexOfNull() : indexOfHashed(key, key.hashCode());
    }

    /**
     * Linear scan over the odd (value) slots that returns the first match. For example, slot 5
     * gives entry 5 >> 1 = 2.
     */
    final int indexOfValue(final Object value) {
        final int end = count * 2;
        final Object[] values = keyValues;
        if (value == null) {
            for (int i = 1; i < end; i = i + 2) {
                if (values[i] == null) {
                    return i >> 1;
                }
            }
        } else {
            for (int i = 1; i < end; i = i + 2) {
                if (value.equals(values[i])) {
                    return i >> 1;
                }
            }
        }
        return -1;
    }

    /**
     * Returns whether the value is contained in the collection.
     * @param value The value to search for.
     * @return Returns true if the value is contained, otherwise false.
     */
    public boolean containsValue(final Object value) {
        return indexOfValue(value) >= 0;
    }

    /**
     * Returns the value corresponding to the given key, or {@code null} if the
     * key doesn't exist. To dissolve this case, you can use
     * {@link #containsKey} to see if the key exists or not.
     * @param key The key of the entry in the collection.
     * @return Returns the value corresponding to the key, or {@code null} if
     *         the key doesn't exist.
     */
    public V get(final Object key) {
        final int index = indexOf(key);
        // Returns null both for a missing key and for a key mapped to null.
        return (V) (index >= 0 ? keyValues[(index << 1) + 1] : null);
    }

    /**
     * Returns the key at the specified index.
     * @param index The index of the entry whose key is to be returned.
     * @return Returns the key at the specified index.
     */
    public final K keyAt(final int index) {
        // The index must be in [0, count). Higher indices read cleared slots or throw.
        return (K) keyValues[index << 1];
    }

    /**
     * Returns the value at the specified index.
     * @param index The index of the entry whose value is to be returned.
     * @return Returns the value at the specified index.
     */
    public final V valueAt(final int index) {
        return (V) keyValues[(index << 1) + 1];
    }

    /**
     * Replaces the value of entry at the specified index with a new value, and
     * returns the old value.
     * @param index The index of the entry whose value is to replaced.
     * @param value The new value of the entry at the specified index in the
     *            collection.
     * @return Returns the old value.
     */
    public final V setValueAt(final int index, final V value) {
        // Entry 2's value sits at slot 2*2+1 = 5.
        final int valueIndex = (index << 1) + 1;
        final Object oldValue = keyValues[valueIndex];
        keyValues[valueIndex] = value;
        return (V) oldValue;
    }

    /**
     * Indicates whether the collection is empty or not.
     * @return Returns true if the collection is empty, otherwise false.
     */
    public boolean isEmpty() {
        return count <= 0;
    }

    /**
     * Associate the specified value with the specified key in the collection.
     * If there is already a previous value associated with the key, the old
     * value is replaced and returned. Otherwise the new value is added and null
     * is returned.
     * @param key The key to associate the value with.
     * @param value The value to be associated with the specified key.
     * @return Returns the old value associated with the key or null if there
     *         was no previous value.
     */
    public V put(final K key, final V value) {
        int index;
        int hash;
        if (key == null) {
            hash = 0;
            index = indexOfNull();
        } else {
            hash = key.hashCode();
            index = indexOfHashed(key, hash);
        }
        // An existing key keeps its position, and only the value slot is overwritten.
        if (index >= 0) {
            index = (index << 1) + 1;
            final Object oldValue = keyValues[index];
            keyValues[index] = value;
            return (V) oldValue;
        }
        // Converts the miss result into the slot that keeps hashes sorted.
        index = ~index;
        if (count >= hashes.length) {
            // Capacity grows 0 -> 4 -> 8, then by half each time: 8 -> 12 -> 18 -> 27.
            final int newSize = count >= (INITIAL_SIZE * 2) ? count + (count >> 1)
                    : (count >= INITIAL_SIZE ? (INITIAL_SIZE * 2) : INITIAL_SIZE);
            final int[] oHashes = hashes;
            final Object[] oKeyValues = keyValues;
            allocArrays(newSize);
            if (hashes.length > 0) {
                System.arraycopy(oHashes, 0, hashes, 0, oHashes.length);
                System.arraycopy(oKeyValues, 0, keyValues, 0, oKeyValues.length);
            }
            // The old arrays are full here, since count equals their length. A 4- or 8-entry pair
            // goes back to the cache only after its contents are copied. The empty shared arrays
            // have length 0 and are never cached.
            freeArrays(oHashes, oKeyValues, count);
        }
        // Shifts the tail one slot right to open the insertion point.
        if (index < count) {
            System.arraycopy(hashes, index, hashes, index + 1, count - index);
            System.arraycopy(keyValues, index << 1, keyValues, (index + 1) << 1,
                    (count - index) << 1);
        }
        hashes[index] = hash;
        keyValues[index << 1] = key;
        keyValues[(index << 1) + 1] = value;
        count++;
        return null;
    }

    /**
     * Remove the key and its associated value from the collection.
     * @param key The key whose corresponding value is to be removed.
     * @return Returns the old value associated with the key or null if no value
     *         remove.
     */
    public V remove(final Object key) {
        final int index = indexOf(key);
        return index >= 0 ? removeAt(index) : null;
    }

    /**
     * Remove the key and its associated value located at the given index from
     * the collection.
     * @param index The index of the entry to remove.
     * @return Returns the old value associated with the key or null if no value
     *         remove.
     */
    public final V removeAt(final int index) {
        final Object oldValue = keyValues[(index << 1) + 1];
        // Removing the last entry returns to the shared empty arrays.
        if (count <= 1) {
            // Now empty.
            freeArrays(hashes, keyValues, count);
            hashes = ArrayUtils.EMPTY_INTS;
            keyValues = ArrayUtils.EMPTY_OBJECTS;
            count = 0;
        } else if ((hashes.length > (INITIAL_SIZE * 2)) && (count < (hashes.length / 3))) {
            // Shrink array
            final int n = count > (INITIAL_SIZE * 2) ? count + (count >> 1) : (INITIAL_SIZE * 2);
            final int[] oHashes = hashes;
            final Object[] oKeyValues = keyValues;
            allocArrays(n);
            count--;
            // Unchanged up to index.
            if (index > 0) {
                System.arraycopy(oHashes, 0, hashes, 0, index);
                System.arraycopy(oKeyValues, 0, keyValues, 0, index << 1);
            }
            // Shifting from index+1.
            if (index < count) {
                System.arraycopy(oHashes, index + 1, hashes, index, count - index);
                System.arraycopy(oKeyValues, (index + 1) << 1, keyValues, index << 1,
                        (count - index) << 1);
            }
        } else {
            count--;
            if (index < count) {
                System.arraycopy(hashes, index + 1, hashes, index, count - index);
                System.arraycopy(keyValues, (index + 1) << 1, keyValues, index << 1,
                        (count - index) << 1);
            }
            // Clears the vacated last slots so that removed objects are not kept reachable.
            keyValues[count << 1] = null;
            keyValues[(count << 1) + 1] = null;
        }
        return (V) oldValue;
    }

    /**
     * Returns the number of key-value mappings in the collection.
     * @return Returns the number of key-value mappings.
     */
    public int size() {
        return count;
    }

    /**
     * Compares the specified object to the collection as in {@link Map}. Two
     * collections are equal if they have the same size, and every entry in the
     * specified map is contained in this collection.
     * @param object The object to be compared with the collection.
     * @return Returns true if the specified object is equal to the collection,
     *         false otherwise.
     */
    @Override
    public boolean equals(final Object object) {
        // Only java.util.Map instances can compare equal, apart from this very object.
        if (this == object) {
            return true;
        }
        if (object instanceof Map) {
            final Map<?, ?> map = (Map<?, ?>) object;
            if (size() != map.size()) {
                return false;

            }
            try {
                for (int i = 0; i < count; i++) {
                    final K key = keyAt(i);
                    final V value = valueAt(i);
                    // A null value needs containsKey to tell a missing key from a key mapped to
                    // null.
                    final Object mapValue = map.get(key);
                    if (value == null) {
                        if ((mapValue != null) || !map.containsKey(key)) {
                            return false;
                        }
                    } else if (!value.equals(mapValue)) {
                        return false;
                    }
                }
            } catch (final NullPointerException ignored) {
                // The other map's get may reject null or foreign key types, and that counts as
                // unequal.
                return false;
            } catch (final ClassCastException ignored) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns an integer hash code for the receiver as in {@link Map}.
     * @return Returns the receiver's integer hash code.
     */
    @Override
    public int hashCode() {
        // Sums key hash XOR value hash over the entries, the same formula java.util.Map uses. A
        // null key contributes hash 0.
        final int[] hashes = this.hashes;
        final Object[] keyValues = this.keyValues;
        int result = 0;
        for (int i = 0, v = 1, s = count; i < s; i++, v += 2) {
            final Object value = keyValues[v];
            result += hashes[i] ^ (value == null ? 0 : value.hashCode());
        }
        return result;
    }

    /**
     * Returns a string containing a concise, human-readable description of the
     * receiver as in {@link Map}.
     * @return Returns a printable representation for the receiver.
     */
    @Override
    public String toString() {
        if (isEmpty()) {
            return "{}";
        }
        // 28 characters per entry is only an initial capacity guess.
        final StringBuilder buffer = new StringBuilder(count * 28);
        buffer.append('{');
        for (int i = 0; i < count; i++) {
            if (i > 0) {// Non-first time, append ", ".
                buffer.append(", ");
            }
            final K key = keyAt(i);
            // A self-reference is printed as "(this Map)" so that toString does not recurse
            // forever.
            if (key != this) {
                buffer.append(key);
            } else {
                buffer.append("(this Map)");
            }
            buffer.append('=');
            final V value = valueAt(i);
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }
}
