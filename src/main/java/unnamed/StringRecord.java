/*
 * Plain mutable holder for five named strings.
 */
package unnamed;

/** A String record. */
public final class StringRecord {

	public String code, name, label, value, extra;

}
