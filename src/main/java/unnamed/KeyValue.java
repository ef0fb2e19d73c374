/*
 * Plain mutable holder for one key and its string value.
 */
package unnamed;

/** A key value. */
public final class KeyValue {

	public String key, value;

}
