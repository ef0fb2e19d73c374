/*
 * Typed accessors for SDK settings, stored through the PrefsBase string and boolean helpers, plus
 * a few fixed intervals. Each getter fixes the default used when a key is absent. App key, sender
 * id and registration id default to an empty string. Xid, registered SDK version and the old keys
 * default to null, so callers can tell a key that was never written from one set to an empty
 * string.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

public final class SdkPrefs extends PrefsBase {

    public static final long getUpdateInterval() {
        // 20 × 60 × 1000 = 1200000 ms.
        return 20 * 60 * 1000; // 20 minutes in milliseconds.
    }

    private static String oldAppKeyName = "oldAppKey";

    // region Setters/Getters
    public static void setSenderId(Context context, String senderId) {
        setString(context, "SENDER_ID", senderId);
    }

    public static long getLocationInterval(Context context) {
        // Read directly from a named preferences file as a long. It defaults to 15 × 60 × 1000 =
        // 900000 ms, and no setter in this class writes it.
        SharedPreferences prefs = context
                .getSharedPreferences("XTIFY_SDK_DATA", Context.MODE_PRIVATE);
        return prefs.getLong("LOCATION_INTERVAL", 15 * 60 * 1000);
    }

    public static void setAppKey(Context context, String appKey) {
        setString(context, "APP_KEY", appKey);
    }

    public static void setRegistrationId(Context context,
                                         String registrationId) {
        // The key must be spelled the same way in getRegistrationId, or a stored id will not be
        // found.
        setString(context, "REGISTERATION_ID", registrationId);
    }

    public static boolean isNotificationEnabled(Context context) {
        return getBoolean(context, "ENABLE_NOTIF", true);
    }

    public static void setOldAppKey(Context context, String appKey) {
        setString(context, oldAppKeyName, appKey);
    }

    /**
     * Defaults to true, so the app counts as opened until setAppClosed has run once.
     */
    public static boolean isAppOpened(Context context) {
        return getBoolean(context, "APP_OPENED", true);
    }

    public static void setAppClosed(Context context) {
        // commit writes synchronously, so a later read in the same run sees false.
        getEditor(context).putBoolean("APP_OPENED", false).commit();
    }

    public static void setXid(Context context, String xid) {
        setString(context, "xid", xid);
    }

    public static String getSenderId(Context context) {
        return getString(context, "SENDER_ID", "");
    }

    public static void setRegisteredSdkVer(Context context, String sdkVersion) {
        setString(context, "registeredSdkVer", sdkVersion);
    }

    public static String getAppKey(Context context) {
        return getString(context, "APP_KEY", "");
    }

    public static void setOldAppKeyForTags(Context context, String appKey) {
        setString(context, "OldAppKeyForTags", appKey);
    }

    public static String getRegistrationId(Context context) {
        return getString(context, "REGISTERATION_ID", "");
    }

    public static void setOldXidForTags(Context context, String xid) {
        setString(context, "OldXIDForTags", xid);
    }

    public static boolean isLocationRepeatingUpdate(Context context) {
        return getBoolean(context, "locRepeatingUpdate", false);
    }

    /**
     * Not stored in preferences; it is read from the system secure settings on each call.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getOldAppKey(Context context) {
        // Null means no old key was ever stored, and RegistrationManager.update relies on that to
        // choose its URL key and body.
        return getString(context, oldAppKeyName, null);
    }

    public static String getXid(Context context) {
        return getString(context, "xid", null);
    }

    public static String getRegisteredSdkVer(Context context) {
        // A null value here makes InitTask cancel its scheduled work and register again.
        return getString(context, "registeredSdkVer", null);
    }

    public static String getOldAppKeyForTags(Context context) {
        return getString(context, "OldAppKeyForTags", null);
    }

    public static String getOldXidForTags(Context context) {
        return getString(context, "OldXIDForTags", null);
    }
    // endregion

}
