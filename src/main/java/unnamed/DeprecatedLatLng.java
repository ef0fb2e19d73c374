/*
 * Deprecated BaseLatLng that passes latitude and longitude unchanged to its parent.
 */
package unnamed;

@Deprecated
public final class DeprecatedLatLng extends BaseLatLng {
	public DeprecatedLatLng(double latitude, double longitude) {
		super(latitude, longitude);
	}
}
