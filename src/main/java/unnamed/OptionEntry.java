/*
 * Plain mutable holder for one option: key, label, value, icon and an enabled flag.
 */
package unnamed;

/** An option entry. */
public final class OptionEntry {

	public boolean enabled;
	public String key, label, value, icon;

}
