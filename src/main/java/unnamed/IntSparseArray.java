/*
 * Map from int keys to objects, kept as two parallel arrays sorted by key and searched by binary
 * search through ArrayUtils. Deleting only marks a slot with a shared tombstone object and sets
 * gcNeeded, and gc later packs the live entries to the front. put, get and delete work on the
 * unpacked arrays. size, keyAt, valueAt and indexOfKey compact first, so their positions count
 * live entries only.
 */
package unnamed;

public final class IntSparseArray<E> implements Cloneable
{
	/**
	 * Marker stored in values for deleted slots. It is compared by identity, so no stored value
	 * can be mistaken for it.
	 */
	private static final Object tombstone;
	private boolean  gcNeeded;
	private int[]    keys;
	private int      size;
	private Object[] values;
	
	static
	{
		tombstone = new Object();
	}
	
	public IntSparseArray()
	{
		this(0);
	}
	
	private IntSparseArray(final int n)
	{
		super();
		gcNeeded = false;
		final int capacity = ArrayUtils.idealIntArraySize(10);
		keys = new int[capacity];
		values = new Object[capacity];
		size = 0;
	}
	
	private IntSparseArray<E> copyInternal()
	{
		IntSparseArray<E> intSparseArray = null;
		try
		{
			// super.clone copies the fields, and the arrays are cloned so the copy can change on
			// its own. The stored values themselves are shared by both maps.
			intSparseArray = (IntSparseArray<E>)super.clone();
			intSparseArray.keys = keys.clone();
			intSparseArray.values = values.clone();
		}
		catch(CloneNotSupportedException ex) {}
		return intSparseArray;
	}
	
	// compacts the arrays, dropping deleted entries
	private void gc() {
		final int size = this.size;
		int o = 0;
		final int[] keys = this.keys;
		final Object[] values = this.values;
		// Example: keys [2,5,9] with 5 deleted become [2,9] with size 2. Slots past the new size
		// keep stale keys, which searches ignore because they stop at size.
		for (int i = 0; i < size; ++i) {
			final Object obj = values[i];
			if (obj != IntSparseArray.tombstone) {
				if (i != o) {
					keys[o] = keys[i];
					values[o] = obj;
					// Clearing the old slot drops its reference so the value can be
					// garbage-collected.
					values[i] = null;
				}
				++o;
			}
		}
		this.gcNeeded = false;
		this.size = o;
	}
	
	public final void put(final int n, final E e) {
		// A negative result is the complement of the insertion point, decoded with ~ below.
		final int pos = ArrayUtils.binarySearch(this.keys, this.size, n);
		if (pos >= 0) {
			this.values[pos] = e;
			return;
		}
		final int index = ~pos;
		// Example: keys [2,5,9] with 5 deleted. put(4) gets insertion index 1, which holds a
		// tombstone, so key 4 overwrites it in place and the order 2,4,9 holds without shifting.
		if (index < this.size && this.values[index] == IntSparseArray.tombstone) {
			this.keys[index] = n;
			this.values[index] = e;
			return;
		}
		int n2 = index;
		// Compacting only when the arrays are full may free room and avoid growing them. The
		// insertion point is searched again because entries have moved.
		if (this.gcNeeded && this.size >= this.keys.length) {
			this.gc();
			n2 = ~ArrayUtils.binarySearch(this.keys, this.size, n);
		}
		if (this.size >= this.keys.length) {
			final int newSize = ArrayUtils.idealIntArraySize(this.size + 1);
			final int[] keys = new int[newSize];
			final Object[] values = new Object[newSize];
			System.arraycopy(this.keys, 0, keys, 0, this.keys.length);
			System.arraycopy(this.values, 0, values, 0, this.values.length);
			this.keys = keys;
			this.values = values;
		}
		// Example: keys [2,5,9] and put(7) inserting at index 2: 9 shifts to index 3 and size
		// becomes 4.
		if (this.size - n2 != 0) {
			System.arraycopy(this.keys, n2, this.keys, n2 + 1, this.size - n2);
			System.arraycopy(this.values, n2, this.values, n2 + 1, this.size - n2);
		}
		this.keys[n2] = n;
		this.values[n2] = e;
		++this.size;
	}
	
	public final Object clone() {
		return copyInternal();
	}
	
	public final void delete(final int n) {
		final int pos = ArrayUtils.binarySearch(this.keys, this.size, n);
		// Deleting a missing or already deleted key changes nothing.
		if (pos >= 0 && this.values[pos] != IntSparseArray.tombstone) {
			this.values[pos] = IntSparseArray.tombstone;
			this.gcNeeded = true;
		}
	}
	
	public final E get(final int n) {
		final int pos = ArrayUtils.binarySearch(this.keys, this.size, n);
		// Returns null both for absent and for deleted keys, so a stored null looks the same as an
		// absent key.
		if (pos < 0 || this.values[pos] == IntSparseArray.tombstone) {
			return null;
		}
		return (E)this.values[pos];
	}
	
	public final int indexOfKey(final int n) {
		if (this.gcNeeded) {
			this.gc();
		}
		return ArrayUtils.binarySearch(this.keys, this.size, n);
	}
	
	/**
	 * n is a position among live entries, from 0 to size()-1. It is checked only by the array's
	 * own bounds.
	 */
	public final int keyAt(final int n) {
		if (this.gcNeeded) {
			this.gc();
		}
		return this.keys[n];
	}
	
	/**
	 * Unlike keyAt, removeAt does not compact first, so n indexes the raw arrays, where deleted
	 * slots still count.
	 */
	public final void removeAt(final int n) {
		if (this.values[n] != IntSparseArray.tombstone) {
			this.values[n] = IntSparseArray.tombstone;
			this.gcNeeded = true;
		}
	}
	
	public final int size() {
		if (this.gcNeeded) {
			this.gc();
		}
		return this.size;
	}
	
	public final E valueAt(final int n) {
		if (this.gcNeeded) {
			this.gc();
		}
		return (E)this.values[n];
	}
	
	/**
	 * Keys are left in place; size 0 makes searches ignore them.
	 */
	public final void clear() {
		final int size = this.size;
		final Object[] values = this.values;
		for (int i = 0; i < size; ++i) {
			values[i] = null;
		}
		this.size = 0;
		this.gcNeeded = false;
	}
	
	public final String toString() {
		// Calling size() compacts, so the loop below walks live entries only.
		if (this.size() <= 0) {
			return "{}";
		}
		final StringBuilder sb = new StringBuilder(this.size * 28);
		sb.append('{');
		for (int i = 0; i < this.size; ++i) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(this.keyAt(i));
			sb.append('=');
			final Object value = this.valueAt(i);
			// A map that contains itself prints a placeholder instead of recursing.
			if (value != this) {
				sb.append(value);
			}
			else {
				sb.append("(this Map)");
			}
		}
		sb.append('}');
		return sb.toString();
	}
}
