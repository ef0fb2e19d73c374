/*
 * Turns relative START/END gravity into absolute LEFT/RIGHT for the given layout direction using
 * Gravity.getAbsoluteGravity.
 */
package unnamed;

import android.view.Gravity;

/**
 * API 17+: the platform resolves START/END against the layout direction.
 */
class Api17CompatHelper implements CompatHelper {
	@Override
	public int combine(final int gravity, final int layoutDirection) {
		return Gravity.getAbsoluteGravity(gravity, layoutDirection);
	}
}
