/*
 * Holds one static, mutable boolean flag shared across the process, which starts as true.
 */
package unnamed;

public final class GlobalFlags {

	public static boolean enabled = true;

}
