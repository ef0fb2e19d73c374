/*
 * Reflection helper that forces a Factory2 onto a LayoutInflater, sharing one cached Field across
 * calls.
 */
package unnamed;

import android.util.Log;
import android.view.LayoutInflater;

import java.lang.reflect.Field;

/**
 * Writes LayoutInflater's private mFactory2 field directly, because setFactory2 throws once a
 * factory is set. The field is looked up once; if it is missing the call only logs.
 */
final class LayoutFactoryUtils {
	private static Field factory2Field;
	private static boolean fieldChecked;

	private LayoutFactoryUtils() {
	}

	static void installFactory(final LayoutInflater inflater, final LayoutInflater.Factory2 factory) {
		if (!fieldChecked) {
			try {
				factory2Field = LayoutInflater.class.getDeclaredField("mFactory2");
				factory2Field.setAccessible(true);
			} catch (NoSuchFieldException e) {
				Log.e("LayoutFactoryUtils", "installFactory: no mFactory2 field in LayoutInflater", e);
			}
			// Set even after a failed lookup, so a missing field is logged once and later calls do
			// nothing.
			fieldChecked = true;
		}
		if (factory2Field != null) {
			try {
				factory2Field.set(inflater, factory);
			} catch (IllegalAccessException e) {
				// On failure the inflater keeps whatever factory it had.
				Log.e("LayoutFactoryUtils", "installFactory: could not set mFactory2 on " + inflater, e);
			}
		}
	}
}
