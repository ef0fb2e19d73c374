/*
 * Plain mutable holder for four strings.
 */
package unnamed;

/** A String quad. */
public final class StringQuad {

	public String first, second, third, fourth;

}
