/*
 * Holds the empty-array constants and the sorted-search and capacity-sizing routines that those
 * containers use as they grow.
 */
package unnamed;

import java.util.Arrays;

/**
 * Shared array helpers of SmallArrayMap and IntSparseArray.
 */
final class ArrayUtils {
	/** Shared empty arrays for containers that hold nothing yet; never written to. */
	static final int[] EMPTY_INTS = new int[0];
	static final Object[] EMPTY_OBJECTS = new Object[0];

	private ArrayUtils() {
	}

	/**
	 * Searches the first size slots of a sorted array. Returns the index of value, or ~insertionPoint
	 * (a negative number) when it is absent.
	 */
	static int binarySearch(final int[] array, final int size, final int value) {
		// Delegates to Arrays.binarySearch over [0, size), so slots past size are ignored.
		return Arrays.binarySearch(array, 0, size, value);
	}

	/**
	 * Capacity to allocate for at least need ints: the array's byte size is rounded up to a power of
	 * two minus 12 (the heap's object header), e.g. 10 gives 13.
	 */
	static int idealIntArraySize(final int need) {
		// For example, 20 ints need 80 bytes, which is over 52 but within 128-12 = 116, so the
		// result is 29 slots; a need of 0 gives 1.
		final int bytes = need * 4;
		for (int i = 4; i < 32; i++) {
			if (bytes <= (1 << i) - 12) {
				return ((1 << i) - 12) / 4;
			}
		}
		return need;
	}
}
