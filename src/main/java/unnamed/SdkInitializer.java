package unnamed;

import android.content.Context;
import android.os.Build;

import com.xtify.sdk.alarm.RegistrationIntentService;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Initializes the SDK: registration and tracking of app openings.
 */
public final class SdkInitializer {

    /**
     * A missing value defaults to the formatted epoch, so a first open always counts as long ago.
     * A parse failure returns null, and InitTask then skips open tracking.
     */
    static Calendar getLastOpenCalendar(Context context) {
        Calendar lastAppOpenCal = null;
        try {
            String lastAppOpenStr = PrefsBase.getString(context, "appLastOpen", TimestampUtils.format(new Date(0)));
            lastAppOpenCal = TimestampUtils.parse(lastAppOpenStr);
        } catch (ParseException e) {
        }
        return lastAppOpenCal;
    }

    /**
     * Registers the application and initializes the SDK services on a background thread.
     *
     * @param context  Current context.
     * @param appKey   The key assigned to the sending application.
     * @param senderId The registered sender id.
     */
    public static synchronized void start2(final Context context, final String appKey, final String senderId) {
        (new Thread(new InitTask(context, appKey, senderId))).start();
    }

    /**
     * Stores the registration data and schedules the registration.
     *
     * @param context  Current context.
     * @param appKey   The key assigned to the sending application.
     * @param senderId The registered sender id.
     */
    static void doRegister(Context context, final String appKey,
                           final String senderId) {
        // Checks for the compatible android version
        if (Build.VERSION.SDK_INT < 8) {
            // Below API 8 it returns without storing anything or checking the arguments.
            String msg = "Android version" + Build.VERSION.SDK_INT + " is not supported.";
            SdkLog.warn();
            return;
        }
        // The arguments are checked only after the version check, so on old devices bad arguments
        // do not throw.
        if (appKey == null || appKey.length() == 0) {
            throw new IllegalArgumentException(
                    "App Key should not be null or empty.");
        }
        if (senderId == null || senderId.length() == 0) {
            throw new IllegalArgumentException(
                    "Sender Id should not be null or empty.");
        }
        if (context == null) {
            throw new IllegalArgumentException("Context should not be null.");
        }
        // InitTask treats a null stored version as "not registered" and resets. Writing it here
        // stops that reset on later runs.
        SdkPrefs.setRegisteredSdkVer(context, "2.2.1.0");
        SdkPrefs.setAppKey(context, appKey);
        SdkPrefs.setSenderId(context, senderId);

        HashMap<String, String> extras = new HashMap<String, String>();
        // Registration starts with the C2DM step. Later steps are queued by the services that
        // process it.
        extras.put("REGISTRATION_TYPE",
                RegistrationType.C2DM_REGISTRATION.name());
        new RegistrationScheduler(context).schedule(
                new RegistrationIntentService(), extras);
    }
}
