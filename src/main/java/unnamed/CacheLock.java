/*
 * Private constructor means no instances; only the class object serves as a lock.
 */
package unnamed;

/**
 * Monitor for the array caches shared by every SmallArrayMap (synchronized on CacheLock.class).
 */
final class CacheLock {
	private CacheLock() {
	}
}
