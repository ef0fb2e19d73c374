package unnamed;

import android.content.Context;

/**
 * Reads the notification settings.
 */
public final class NotificationSettings {

    /**
     * Gets the vibration pattern.
     *
     * @param context The context to be used to read the settings.
     */
    public static long[] getVibratePattern(Context context) {
        // Stored as comma-separated integers, e.g. "0,100,200" gives {0, 100, 200}. An empty value
        // returns null.
        String vibString = PrefsBase.getString(context, "VIBRATE_PATTERN", "");
        if (vibString.equals("")) {
            return null;
        } else {
            String[] split = vibString.split(",");
            long[] pattern = new long[split.length];
            for (int i = 0; i < split.length; i++) {
                // Parsed as int and widened to long. A value out of int range or with spaces
                // throws NumberFormatException.
                pattern[i] = Integer.parseInt(split[i]);
            }
            return pattern;
        }
    }

    /**
     * Gets lights pattern.
     *
     * @param context Current context.
     * @return Lights pattern.
     */
    public static int[] getLightsPattern(Context context) {
        String lightsString = PrefsBase.getString(context, "LIGHTS_PREF", "");
        if (lightsString.equals("")) {
            return null;
        } else {
            // Same format as the vibrate pattern, e.g. "3,4" gives {3, 4}. Empty returns null.
            String[] split = lightsString.split(",");
            int[] pattern = new int[split.length];
            for (int i = 0; i < split.length; i++) {
                pattern[i] = Integer.parseInt(split[i]);
            }
            return pattern;
        }
    }
}
