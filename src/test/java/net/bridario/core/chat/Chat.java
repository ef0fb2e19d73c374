/*
 * Prepares the app state that the chat screens read and talks to the chat backends directly over
 * HTTP. config stores the bundled config and a freshly fetched API key, user registers a uniquely
 * named account and logs it in through login, and admin logs in as device "1", the account the
 * other tests message, ban and open rooms with. send and http let tests create messages, bans and
 * reads outside the app. The remaining helpers drive real UI entry points (a menu row, the tablet
 * splash flow, a gallery pick) and hand back what those start or show.
 */
package net.bridario.core.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;

import net.bridario.core.AppStart;
import net.bridario.core.v2.ui.SplashActivity;
import net.bridario.core.v2.tablet.MainActivityTablet;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Scanner;

import unnamed.Category;
import unnamed.CategoryClickListener3;
import unnamed.ConfigUtils;
import unnamed.LayoutViews;
import unnamed.TabletCategoryClickListener;
import unnamed.TreeNode;

/** State the app writes before the chat (splash config, API key, a registered and logged user) and the stand-in's answers. */
final class Chat {
    /**
     * Every helper goes through this one application context, so all of them share the same
     * default preferences and content resolver within a test.
     */
    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context());
    }

    /**
     * The key is the "key" field of the JSON body; an error or non-JSON body makes the JSONObject
     * constructor throw, so setup fails here. commit writes synchronously, so an activity built
     * right after already sees the key.
     */
    static void config() throws Exception {
        ConfigUtils.saveConfig(context(), AppStart.bundledConfig());
        prefs().edit().putString("X-API-KEY", new JSONObject(http("http://www.backend.example/api/login/getapikey", "idAdvertiser", "4414")[1]).getString("key")).commit();
    }

    /** Registers a user named {@code name} (as the register screen posts it) and logs it in; returns its idUserDevice. */
    static String user(String name) throws Exception {
        // nanoTime keeps each email unique, so repeated runs against the same server never
        // register a duplicate account.
        String email = "c" + System.nanoTime() + "@example.com";
        // The id is read from the nested "result" object; the surname "Sur"+name and genre
        // "Hombre" are what the profile and list tests later read back.
        String id = new JSONObject(http("http://www.backend.example/login/regdevice", "idAdvertiser", "4414", "name", name,
                "surname", "Sur" + name, "email", email, "password", "pw1", "platform", "Android", "genre", "Hombre")[1])
                .getJSONObject("result").getString("idUserDevice");
        login(id);
        return id;
    }

    /**
     * Only the login flags are written; callers that need admin behaviour also set "isAdmin"
     * themselves.
     */
    static void admin() {
        login("1");
    }

    static void login(String id) {
        // Nothing is sent to the server, so the id must already exist there, as the one returned
        // by user does.
        prefs().edit().putString("id_device", id).putBoolean("is_user_registered", true).putBoolean("is_user_logged", true).commit();
    }

    /** A message as another client posts it to the chat server. */
    static void send(String from, String to, String text) throws Exception {
        http("http://www.chatserver.example/api/chat/message/user/" + from + "/friend/" + to, "type", "text", "msg", text, "idAdvertiser", "4414");
    }

    /** {status, body}; a POST when form pairs are given, else a GET. */
    static String[] http(String url, String... kv) throws Exception {
        // Pairs are joined as key=value with '&', and only the values are URL-encoded in UTF-8;
        // ("a","1","b","x y") posts "a=1&b=x+y". An odd number of entries throws at kv[i + 1].
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (kv.length > 0) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < kv.length; i += 2) b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(b.toString().getBytes("UTF-8"));
            }
        }
        // Statuses of 400 and up are read from the error stream, so a refusal such as 403 is
        // returned as data instead of throwing. The "\\A" delimiter makes Scanner return the whole
        // body as one token; an empty body makes next() throw.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return new String[]{String.valueOf(c.getResponseCode()), new Scanner(in, "UTF-8").useDelimiter("\\A").next()};
    }

    /** Taps the menu row of the "support" category (id 16) as MainActivity binds it, and lets ChatUserLoadTask answer. */
    static Intent tapSupport(Activity host) throws Exception {
        // node stays null when no top-level category has id 16, and the last match wins if several
        // do.
        TreeNode<Category> node = null;
        for (TreeNode<Category> n : ConfigUtils.getConfig(context()).categoryTree.root.children) if (n.data.id == 16) node = n;
        // The listener is given a bare View as its row, which is enough for onClick to run.
        LayoutViews views = new LayoutViews(0, host.getLayoutInflater(), null);
        views.rowView = new View(host);
        new CategoryClickListener3(host, node, views).onClick(views.rowView);
        // settle lets the background load finish before the started intent is read;
        // getNextStartedActivity gives null if nothing was started.
        AppStart.settle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The tablet main screen as the splash starts it on a large screen, with the config and key stored. */
    static MainActivityTablet tablet() throws Exception {
        // The qualifiers must be set before the splash is built, since the large-screen
        // configuration is what sends the splash to the tablet main screen.
        RuntimeEnvironment.setQualifiers("xlarge-land-mdpi");
        Application app = RuntimeEnvironment.getApplication();
        AppStart.bindServices(app);
        Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        AppStart.settle();
        // The main screen is built from the intent the splash actually started, and config runs
        // between the two so the stored config and key are in place when MainActivityTablet
        // starts.
        Intent main = shadowOf(app).getNextStartedActivity();
        config();
        MainActivityTablet a = Robolectric.buildActivity(MainActivityTablet.class, main).setup().get();
        AppStart.settle();
        return a;
    }

    /** After the login (as the login screen does, updateLoginUi), taps the tablet menu row "Chat" and lets the chat load. */
    static void tapChat(MainActivityTablet a) throws Exception {
        // The menu is refreshed for the logged-in state before it is searched.
        a.updateLoginUi();
        ArrayList<View> found = new ArrayList<>();
        // Each view whose text contains "Chat" is walked up its parents until one carries a
        // TabletCategoryClickListener; the first such view is clicked, and if none is found the
        // test fails.
        a.getWindow().getDecorView().findViewsWithText(found, "Chat", View.FIND_VIEWS_WITH_TEXT);
        for (View v : found)
            for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
                if (shadowOf(v).getOnClickListener() instanceof TabletCategoryClickListener) {
                    v.performClick();
                    AppStart.settle();
                    return;
                }
        throw new AssertionError("no Chat row");
    }

    /**
     * Searches depth-first through nested child fragment managers, only descending into added
     * fragments, and returns the first added instance of the type or null.
     */
    static <T extends Fragment> T shown(android.support.v4.app.FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isAdded()) return type.cast(f);
            T child = f.isAdded() ? shown(f.getChildFragmentManager(), type) : null;
            if (child != null) return child;
        }
        return null;
    }

    /** The gallery's answer: a content://media row with its file path and the picture's bytes. */
    static Uri gallery(int w, int h) {
        // The size is carried in the URI's last segment, so gallery(400, 400) reports the file
        // path "/sdcard/DCIM/400x400.png", and the registered bytes are a blank w×h PNG.
        Uri uri = Uri.parse("content://media/external/images/media/" + w + "x" + h);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The provider answers every query with the same single-row DATA cursor whatever the
        // selection, and rejects inserts, deletes and updates.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                MatrixCursor m = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                m.addRow(new Object[]{"/sdcard/DCIM/" + u.getLastPathSegment() + ".png"});
                return m;
            }
            public String getType(Uri u) { return "image/png"; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        shadowOf(Chat.context().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }
}
