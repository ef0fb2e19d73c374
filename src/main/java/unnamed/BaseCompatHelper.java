/*
 * Gravity combiner for pre-API 17 screens: it clears one flag and never reads layoutDirection.
 */
package unnamed;

import android.support.v4.view.GravityCompat;

/**
 * Before API 17 there is no right-to-left layout: the relative flag is dropped, so START/END act
 * as LEFT/RIGHT.
 */
class BaseCompatHelper implements CompatHelper {
	@Override
	public int combine(final int gravity, final int layoutDirection) {
		// START is LEFT with the relative bit set, so masking the bit yields plain LEFT.
		return gravity & ~GravityCompat.RELATIVE_LAYOUT_DIRECTION;
	}
}
