/*
 * Static helpers that read and write single values in the SDK's private preferences file. Each
 * call looks the file up by name again. The setters write with commit, which saves synchronously,
 * and its success result is ignored.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Acceso a las preferencias del SDK: todas viven en el fichero "XTIFY_SDK_DATA" (el mismo que
 * SdkPrefs.getLocationInterval lee directamente).
 */
public class PrefsBase {

    /**
     * Each call returns a new editor; its changes are saved only once commit or apply is called on
     * it.
     */
    static SharedPreferences.Editor getEditor(Context context) {
        return context.getSharedPreferences("XTIFY_SDK_DATA", Context.MODE_PRIVATE).edit();
    }

    static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences("XTIFY_SDK_DATA", Context.MODE_PRIVATE).getString(key, defValue);
    }

    static void setString(Context context, String key, String value) {
        getEditor(context).putString(key, value).commit();
    }

    static boolean getBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences("XTIFY_SDK_DATA", Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    static int getInt(Context context, String key, int defValue) {
        return context.getSharedPreferences("XTIFY_SDK_DATA", Context.MODE_PRIVATE).getInt(key, defValue);
    }

    static void setInt(Context context, String key, int value) {
        getEditor(context).putInt(key, value).commit();
    }
}
