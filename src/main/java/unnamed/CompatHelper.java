/*
 * One method that turns a gravity and a layout direction into a resolved gravity.
 */
package unnamed;

/**
 * Version-specific half of {@link ApiCompat}: resolves a gravity that may hold START/END against a
 * layout direction.
 */
interface CompatHelper {
	int combine(int gravity, int layoutDirection);
}
