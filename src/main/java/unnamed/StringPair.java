/*
 * Plain mutable holder for two strings.
 */
package unnamed;

/** A String pair. */
public final class StringPair {

	public String first, second;

}
