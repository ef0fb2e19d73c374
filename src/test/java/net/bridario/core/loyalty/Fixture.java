/*
 * Shared setup for the loyalty tests. It writes the preferences the app keeps (config, API key,
 * logged user), runs the tablet from splash to main screen, and talks to the backend with plain
 * HTTP form posts. post returns the status and body, and user, points and the booking helpers
 * build on it. Tests call config before user so that the API key is stored.
 */
package net.bridario.core.loyalty;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import net.bridario.core.AppStart;
import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.ui.SplashActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Scanner;

import unnamed.ConfigUtils;
import unnamed.TabletCategoryClickListener;

/** State the app writes before these screens (config, key, logged user), the tablet's menu, and calls to the stand-in. */
final class Fixture {
    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context());
    }

    /**
     * Uses the advertiser that the bundled config already names.
     */
    static void config() throws Exception {
        config("4414");
    }

    /** The bundled config as the splash saves it, for the given advertiser, its API key and the image loader the splash starts. */
    static void config(String adv) throws Exception {
        // The replace matches only this exact idAdvertiser text; with any other spacing the
        // bundled advertiser is kept.
        ConfigUtils.saveConfig(context(), AppStart.bundledConfig().replace("\"idAdvertiser\": \"4414\"", "\"idAdvertiser\": \"" + adv + "\""));
        String[] key = post("http://www.backend.example/api/login/getapikey", "idAdvertiser", adv);
        // The key is stored only on a 200 reply; otherwise any earlier X-API-KEY stays.
        if (key[0].equals("200")) prefs().edit().putString("X-API-KEY", new JSONObject(key[1]).getString("key")).commit();
        // The image loader is a process-wide singleton, so it is set up only once.
        if (!ImageLoader.getInstance().isInited()) ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context()));
    }

    /** Registers a new user as the register screen does and stores what it stores; returns idUserDevice. */
    static String user() throws Exception {
        // nanoTime makes each email unique, so every call registers a new user.
        String email = "u" + System.nanoTime() + "@example.com";
        String id = new JSONObject(post("http://www.backend.example/login/regdevice", "idAdvertiser", "4414", "name", "Eva",
                "surname", "Ruiz", "email", email, "password", "pw1")[1]).getJSONObject("result").getString("idUserDevice");
        return login(id, email, "pw1");
    }

    /**
     * Writes the login preferences, with udid set to ud plus the id, and does not contact the
     * server. The id and credentials must therefore already exist there.
     */
    static String login(String id, String email, String password) {
        prefs().edit().putString("id_device", id).putString("emailRegistro", email).putString("password", password)
                .putBoolean("is_user_registered", true).putBoolean("is_user_logged", true).putString("udid", "ud" + id).commit();
        return id;
    }

    /** The tablet main screen, started by the splash on a large screen. */
    static MainActivityTablet tablet() throws Exception {
        // Large landscape qualifiers, set before the splash starts, bring up the tablet main
        // screen.
        RuntimeEnvironment.setQualifiers("xlarge-land-mdpi");
        Application app = RuntimeEnvironment.getApplication();
        AppStart.bindServices(app);
        Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        AppStart.settle();
        // The main screen is built from the intent the splash started, so it gets the same extras.
        Intent main = shadowOf(app).getNextStartedActivity();
        MainActivityTablet a = Robolectric.buildActivity(MainActivityTablet.class, main).setup().get();
        AppStart.settle();
        return a;
    }

    /** Taps the menu row of the category with this title, as the user does; returns the fragment shown. */
    static <T extends Fragment> T open(MainActivityTablet a, String title, Class<T> type) throws Exception {
        // Collects the views showing the title, then walks each one up through its parents until
        // one has the tablet category listener, and taps it. It returns the added fragment of the
        // given type, or null when the tap shows none (e.g. when a toast refuses it). It throws if
        // no menu row carries the title.
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found)
            for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
                if (shadowOf(v).getOnClickListener() instanceof TabletCategoryClickListener) {
                    v.performClick();
                    AppStart.settle();
                    return shown(a, type);
                }
        throw new AssertionError("no menu row " + title);
    }

    static <T extends Fragment> T shown(MainActivityTablet a, Class<T> type) {
        // Returns the first added fragment of the type, or null.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f) && f.isAdded()) return type.cast(f);
        return null;
    }

    static String[] post(String url, String... kv) throws Exception {
        StringBuilder b = new StringBuilder();
        // kv holds alternating keys and values; an odd count throws on the missing value. Values
        // are URL-encoded and keys are not.
        for (int i = 0; i < kv.length; i += 2) b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(b.toString().getBytes("UTF-8"));
        }
        // From status 400 up it reads the error stream, so the body is still returned.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        // The \A delimiter makes next() return the whole body; an empty body throws
        // NoSuchElementException.
        return new String[]{String.valueOf(c.getResponseCode()), new Scanner(in, "UTF-8").useDelimiter("\\A").next()};
    }

    /**
     * Logs in with the stored credentials and reads currentPoints from the reply.
     */
    static int points() throws Exception {
        return new JSONObject(post("http://www.backend.example/login/logindevice", "idAdvertiser", "4414",
                "email", prefs().getString("emailRegistro", ""), "password", prefs().getString("password", ""))[1]).getInt("currentPoints");
    }
}
