/*
 * Checks what the first splash run registers. startSplash launches SplashActivity with the
 * launcher intent and settles twice, so work queued during the first settle also finishes. The GCM
 * test compares the stored preferences with the records read back through StandInRecords. The
 * Xtify test saves a config with an Xtify key and starts the splash offline, then restores the
 * network. It then drives the SDK's alarms and services with runSdkUntil until each expected
 * record appears.
 */
package net.bridario.core.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.preference.PreferenceManager;

import com.google.gson.JsonObject;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v2.ui.SplashActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import unnamed.ConfigUtils;
import unnamed.SdkPrefs;

@RunWith(AppTestRunner.class)
public class PushRegistrationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private void startSplash() throws Exception {
        Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        AppStart.settle();
        AppStart.settle();
    }

    /** First run: the splash fetches the API key and the language list, reports the install, registers with GCM and stores the endpoint's ARN. */
    @Test
    public void firstRunRegistersTheDeviceForGcmPush() throws Exception {
        String udid = "splash-" + System.nanoTime();
        // A unique ANDROID_ID per run keeps events from earlier runs out of the firstInstall count
        // below.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, udid);
        startSplash();

        // The stored API key must be 32 characters long.
        assertEquals(32, prefs.getString("X-API-KEY", "").length());
        assertTrue(new JSONArray(prefs.getString("language_list", "")).length() > 0);
        String token = prefs.getString("pref_registration_id", "");
        assertTrue(token, token.startsWith("standin-gcm-"));
        String arn = prefs.getString("pref_registration_arn", "");
        assertTrue(arn, arn.startsWith("arn:aws:sns:") && arn.contains("/GCM/"));
        // The backend's endpoints map stores the ARN under the GCM token, so the two ARNs must
        // match.
        assertEquals(arn, StandInRecords.data().getAsJsonObject("endpoints").get(token).getAsString());
        assertTrue(prefs.getBoolean("is_first_install_analytics", false));
        // Exactly one firstInstall event must be recorded for this udid.
        assertEquals(1, StandInRecords.events(udid, "firstInstall").size());
    }

    /** With an Xtify key in the stored config the offline splash starts the push SDK: its queued steps register with the 2.0 service. */
    @Test
    public void xtifyKeyRegistersThroughThePushSdk() throws Exception {
        String json = AppStart.bundledConfig();
        ConfigUtils.saveConfig(app, json.replace("\"xtifyKey\": \"\"", "\"xtifyKey\": \"xtify-test-key\""));
        // Saving the config copies xtifyKey into the xtify preference.
        assertEquals("xtify-test-key", prefs.getString("xtify", ""));
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The splash runs offline; the network is restored only afterwards, so the SDK's
        // registration happens later through its alarms.
        shadowOf(cm).setActiveNetworkInfo(null);
        startSplash();
        shadowOf(cm).setActiveNetworkInfo(online);

        runSdkUntil(() -> SdkPrefs.getXid(app) != null);
        String xid = SdkPrefs.getXid(app);
        assertFalse(xid == null || xid.isEmpty());
        assertEquals("xtify-test-key", SdkPrefs.getAppKey(app));
        JsonObject user = StandInRecords.data().getAsJsonObject("pushUsers").getAsJsonObject(xid);
        assertEquals("xtify-test-key", StandInRecords.str(user, "appKey"));
        assertEquals(SdkPrefs.getRegistrationId(app), StandInRecords.str(user, "registrationID"));
        // The Xtify path leaves pref_registration_id empty; no GCM token is stored there.
        assertEquals("", prefs.getString("pref_registration_id", ""));

        runSdkUntil(() -> String.valueOf(StandInRecords.data().get("metrics")).contains("xtify-test-key"));
        String metrics = String.valueOf(StandInRecords.data().get("metrics"));
        assertTrue(metrics, metrics.contains("\"appKey\":\"xtify-test-key\"") && metrics.contains("\"action\":\"AO\"")
                && metrics.contains("\"action\":\"AINE\""));
    }

    interface Check {
        boolean done() throws Exception;
    }

    /** As Android would: each due SDK alarm fires its receiver, and the services it starts run. */
    private void runSdkUntil(Check check) throws Exception {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Runs at most 8 rounds and stops early once the check passes; if it never passes, the
        // caller's asserts fail instead.
        for (int i = 0; i < 8 && !check.done(); i++) {
            ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
            // Fires the next scheduled alarm's PendingIntent, as the system would when it comes
            // due.
            if (next != null) next.operation.send();
            shadowOf(Looper.getMainLooper()).idle();
            // Drains every started service but runs only those in the com.xtify. package; all
            // others are dropped.
            for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; )
                if (s.getComponent().getClassName().startsWith("com.xtify."))
                    Robolectric.buildService(Class.forName(s.getComponent().getClassName()).asSubclass(Service.class), s).create().startCommand(0, 1);
            for (Looper l : ShadowLooper.getAllLoopers()) shadowOf(l).idle();
        }
    }
}
