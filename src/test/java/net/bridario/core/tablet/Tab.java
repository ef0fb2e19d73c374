/*
 * Test helpers that drive the tablet app as a user would. They save the bundled config, run the
 * app's own ContentSyncService, then start the splash on a large landscape screen and build the
 * main screen it launched. Once a screen is up, helpers find a menu row by its text, click it, run
 * any sync service the click started, and return the fragment now shown. The static screen field
 * is shared between tablet() and the tests, so a test can reach the current activity after a
 * recreate. opens() reads the recorded category opens from standin.Api.
 */
package net.bridario.core.tablet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;

import net.bridario.core.AppStart;
import net.bridario.core.v1.commons.components.ContentSyncService;
import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.ui.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import unnamed.TabletCategoryClickListener;

/** The tablet main screen as the splash opens it, its menu rows, and the notifications the app's sync stores. */
final class Tab {
    /** The tablet screen's controller: after a recreate its get() is the new activity. */
    static org.robolectric.android.controller.ActivityController<MainActivityTablet> screen;

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** The bundled config as the splash saves it on first run. */
    static void config() throws Exception {
        unnamed.ConfigUtils.saveConfig(app(), AppStart.bundledConfig());
    }

    /** The tablet screen after the app's sync stored the notifications and a language was chosen. */
    static MainActivityTablet synced() throws Exception {
        // The config is saved and the sync runs before the screen is built, so the tablet starts
        // with its notifications already stored. language_selected is stored before tablet() as
        // well, so the screen starts as if a language had already been chosen.
        config();
        sync();
        prefs().edit().putBoolean("language_selected", true).commit();
        return tablet();
    }

    /** Taps a list row as the user does and lets the screen settle. */
    static void tap(android.widget.ListView l, int i) throws Exception {
        // The row view comes fresh from the adapter with no recycled view, and the click passes
        // position i with id 0, so a listener that reads the id always sees 0.
        l.performItemClick(l.getAdapter().getView(i, null, l), i, 0);
        AppStart.settle();
    }

    /** The launcher on a large screen: splash, then the tablet main screen it starts. */
    static MainActivityTablet tablet() throws Exception {
        // The large landscape qualifier is set before any activity is built, so resources resolve
        // as on a tablet.
        RuntimeEnvironment.setQualifiers("xlarge-land-mdpi");
        AppStart.bindServices(app());
        // The splash receives the package's launcher intent, the same one a start from the home
        // screen would deliver.
        Robolectric.buildActivity(SplashActivity.class, app().getPackageManager().getLaunchIntentForPackage(app().getPackageName())).setup();
        AppStart.settle();
        // The newest activity the splash started is taken as the main screen's intent. Keeping its
        // controller in screen lets tests reach the activity that a later recreate produces.
        Intent main = shadowOf(app()).getNextStartedActivity();
        screen = Robolectric.buildActivity(MainActivityTablet.class, main).setup();
        AppStart.settle();
        return screen.get();
    }

    /** The app's own sync of the notifications (ContentSyncService against notification/index). */
    static void sync() throws Exception {
        // A fresh service instance runs one command with flags 0 and start id 1. The settle that
        // follows lets its work finish.
        Robolectric.buildService(ContentSyncService.class, new Intent(app(), ContentSyncService.class)).create().startCommand(0, 1);
        AppStart.settle();
    }

    /** As Android does on startService: the services the screens started run their command. */
    static void services() throws Exception {
        // Drains every started-service intent. Only ContentSyncService intents are run, each on a
        // newly created instance; all other intents are discarded.
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; )
            if (ContentSyncService.class.getName().equals(i.getComponent().getClassName()))
                Robolectric.buildService(ContentSyncService.class, i).create().startCommand(0, 1);
        AppStart.settle();
    }

    /** The category opens the backend stand-in has recorded for this category id. */
    static int opens(String idCat) throws Exception {
        // Reads the static field named d of standin.Api, loaded through the system class loader.
        // The read holds that class's lock.
        java.lang.reflect.Field d = ClassLoader.getSystemClassLoader().loadClass("standin.Api").getDeclaredField("d");
        d.setAccessible(true);
        String all;
        synchronized (d.getDeclaringClass()) {
            all = String.valueOf(d.get(null));
        }
        // Counts the entries of "events" whose action is "openCategory" and whose idCat equals
        // idCat. Two such entries for "5" give 2; a missing events key gives 0.
        com.google.gson.JsonElement events = com.google.gson.JsonParser.parseString(all).getAsJsonObject().get("events");
        int n = 0;
        if (events != null) for (com.google.gson.JsonElement e : events.getAsJsonArray())
            if ("openCategory".equals(e.getAsJsonObject().get("action").getAsString()) && idCat.equals(e.getAsJsonObject().get("idCat").getAsString())) n++;
        return n;
    }

    static View row(MainActivityTablet a, String title) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        // Each view showing the title is checked in the order found, climbing its parents until
        // one has a TabletCategoryClickListener. The first hit wins, so a title matched twice
        // resolves to the earlier row.
        for (View v : found)
            for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
                if (shadowOf(v).getOnClickListener() instanceof TabletCategoryClickListener) return v;
        throw new AssertionError("no menu row " + title);
    }

    static <T extends Fragment> T open(MainActivityTablet a, String title, Class<T> type) throws Exception {
        // The click is settled, then services() runs any sync the opened module started, so the
        // fragment is looked up only after its data is stored.
        row(a, title).performClick();
        AppStart.settle();
        services();
        return shown(a, type);
    }

    static <T extends Fragment> T shown(MainActivityTablet a, Class<T> type) {
        // Only fragments that are currently added count, and the first one of the type wins. The
        // result is null when none of that type is added.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f) && f.isAdded()) return type.cast(f);
        return null;
    }
}
