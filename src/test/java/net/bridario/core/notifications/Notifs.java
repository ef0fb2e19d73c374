/*
 * Helpers shared by the notification tests. configure saves the config that the screens read. sync
 * runs ContentSyncService for a given intent and waits for its work to finish; a test usually
 * calls it right after a screen has started that service. registerUser posts a registration form
 * and saves the returned device id in the default preferences, marking the user as registered.
 */
package net.bridario.core.notifications;

import android.content.Context;
import android.content.Intent;

import net.bridario.core.AppStart;
import net.bridario.core.v1.commons.components.ContentSyncService;

import org.robolectric.Robolectric;

import java.util.Scanner;

import unnamed.ConfigUtils;

/** State the splash and the sync service leave behind: the bundled config and the synced notifications. */
final class Notifs {

    static void configure(Context context) throws Exception {
        ConfigUtils.saveConfig(context, AppStart.bundledConfig());
    }

    /** A new user registered at the stand-in, kept in the preferences the way the registration screen does. */
    static void registerUser(Context context) throws Exception {
        String form = "idAdvertiser=4414&platform=Android&udid=t&name=Test&surname=User&password=x&email=u"
                + System.nanoTime() + "@test.example";
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://www.devices.example/login/regdevice").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        // The \A delimiter makes Scanner return the whole response body as one token.
        String body = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        // The body must have the shape result.idUserDevice; any other shape throws a
        // JSONException.
        String id = new org.json.JSONObject(body).getJSONObject("result").getString("idUserDevice");
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("id_device", id).putBoolean("is_user_registered", true).commit();
    }

    static ContentSyncService sync(Context context, Intent intent) throws Exception {
        // Runs one create and one start with start id 1, as the system would for a single start;
        // settle then lets the service's queued work finish before returning.
        ContentSyncService s = Robolectric.buildService(ContentSyncService.class, intent).create().startCommand(0, 1).get();
        AppStart.settle();
        return s;
    }
}
