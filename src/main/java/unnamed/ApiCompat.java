/*
 * Picks one CompatHelper when the class loads (Api17CompatHelper from SDK 17 up, otherwise
 * BaseCompatHelper) and forwards combine to it.
 */
package unnamed;

import android.os.Build;

public final class ApiCompat {

	public static int combine(final int first, final int second) {
		return ApiCompat.impl.combine(first, second);
	}

    static CompatHelper impl;

	static {
		if (Build.VERSION.SDK_INT >= 17) {
			ApiCompat.impl = new Api17CompatHelper();
		} else {
			ApiCompat.impl = new BaseCompatHelper();
		}
			
	}
}
