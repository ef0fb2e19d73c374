/*
 * Shared setup for the geo tests. config() saves the bundled config and then fetches an API key
 * with an HTTP POST, storing it under X-API-KEY in the default preferences. main() follows the
 * real launch path: it sets the screen qualifiers, runs the splash, and calls config() before
 * building the main screen the splash asked for. tap() clicks by visible text, and shown() finds
 * an added fragment of a given type.
 */
package net.bridario.core.geo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import net.bridario.core.AppStart;
import net.bridario.core.v2.ui.SplashActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import unnamed.ConfigUtils;

/** State the app writes before these screens: the bundled config (splash) and its API key; the menus. */
final class Geo {
    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The default shared preferences, where the tests seed and read keys such as X-API-KEY, id and
     * colorMain.
     */
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context());
    }

    static void config() throws Exception {
        ConfigUtils.saveConfig(context(), AppStart.bundledConfig());
        // Calling setDoOutput(true) turns the request into a POST, whose form body carries
        // advertiser id 4414.
        HttpURLConnection c = (HttpURLConnection) new URL("http://www.backend.example/api/login/getapikey").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("idAdvertiser=4414".getBytes("UTF-8"));
        }
        // The "\\A" delimiter makes the Scanner return the whole response as one token, which is
        // parsed as JSON to read its "key" field.
        String key = new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getString("key");
        prefs().edit().putString("X-API-KEY", key).commit();
    }

    /** The main screen the splash starts (tablet or phone), with the config and key in place. */
    static <A extends Activity> A main(boolean tablet) throws Exception {
        // Qualifiers are set before any activity is built, so the splash and its main screen pick
        // up tablet (xlarge landscape) or phone resources.
        RuntimeEnvironment.setQualifiers(tablet ? "xlarge-land-mdpi" : "normal-port-hdpi");
        Application app = RuntimeEnvironment.getApplication();
        AppStart.bindServices(app);
        Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        AppStart.settle();
        // The splash only starts the next screen. That screen is built here from the same intent,
        // with its class loaded by name.
        Intent main = shadowOf(app).getNextStartedActivity();
        config();
        @SuppressWarnings("unchecked")
        A a = (A) Robolectric.buildActivity(Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup().get();
        AppStart.settle();
        while (shadowOf(a).getNextStartedActivity() != null) ;
        return a;
    }

    /** Taps the menu row with this title, as the user does. */
    static void tap(Activity a, String title) throws Exception {
        ArrayList<View> found = new ArrayList<>();
        // Collects every view whose text matches the title, then walks up from each one to the
        // first ancestor with a click listener. It clicks the first such view found and settles;
        // if none is found, it throws.
        a.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found)
            for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (shadowOf(v).getOnClickListener() != null) {
                    v.performClick();
                    AppStart.settle();
                    return;
                }
            }
        throw new AssertionError("no menu row " + title);
    }

    static <T extends Fragment> T shown(FragmentActivity a, Class<T> type) {
        // Returns the first fragment of the type that is currently added, or null if there is
        // none.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f) && f.isAdded()) return type.cast(f);
        return null;
    }
}
