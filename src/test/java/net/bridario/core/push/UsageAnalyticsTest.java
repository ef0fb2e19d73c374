/*
 * Checks the usage events the app reports by itself: an openApp when the menu first opens, an
 * openCategory when a menu row is tapped, and a closeApp with the counted seconds once the menu is
 * paused. Each test starts from a cleared tracker singleton, a unique device id and the bundled
 * config. Events are then read back under that id, so they don't mix with other tests. The second
 * test seeds a key the backend refuses and checks that the counted seconds and the first-install
 * flag stay stored and that nothing is recorded.
 */
package net.bridario.core.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v2.ui.CalendarioActivity;
import net.bridario.core.v2.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

import unnamed.ActivityLifecycleTracker;
import unnamed.ConfigUtils;

@RunWith(AppTestRunner.class)
public class UsageAnalyticsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Unique per test instance, so events looked up under this id belong to this test only.
     */
    private final String udid = "analytics-" + System.nanoTime();

    /** Each test is a new process on Android: the tracker singleton left by an earlier test's application is dropped. */
    @Before
    public void freshProcess() throws Exception {
        Field instance = ActivityLifecycleTracker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Reruns application start-up after the singleton is cleared, so a new tracker registers
        // against this application.
        app.onCreate();
        // The device id the app reports with; the tests read events back under the same value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, udid);
        ConfigUtils.saveConfig(app, AppStart.bundledConfig());
    }

    private ActivityController<MainActivity> openMenu() throws Exception {
        AppStart.bindServices(app);
        // Built through setup, so the menu is created, started and resumed; settle then lets the
        // forced sync and start-up work finish before the test asserts.
        ActivityController<MainActivity> menu = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("com.bridario.puublix2.extra.force_sync", true)).setup();
        AppStart.settle();
        return menu;
    }

    /**
     * Depth-first search from v for the first TextView whose text equals text; returns null when
     * nothing in the tree matches.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void tap(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private void toBackground(ActivityController<MainActivity> menu) throws Exception {
        menu.pause();
        // Moves the looper clock 600 ms ahead so callbacks posted with delays up to that point run
        // before settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        AppStart.settle();
    }

    @Test
    public void openCategoryAndCloseAreReportedWithTheFetchedKey() throws Exception {
        ActivityController<MainActivity> menu = openMenu();
        String key = prefs.getString("X-API-KEY", "");
        // An empty default would fail here, so a 32-character key must have been fetched while the
        // menu opened.
        assertEquals(32, key.length());
        JsonArray open = StandInRecords.events(udid, "openApp");
        assertEquals(1, open.size());
        // The first open carries no earlier counted time, so seconds is 0.
        assertEquals("0", StandInRecords.str(open.get(0).getAsJsonObject(), "seconds"));
        assertEquals("2752", StandInRecords.str(open.get(0).getAsJsonObject(), "idApplication"));

        tap(find(menu.get().getWindow().getDecorView(), "Agenda"));
        AppStart.settle();
        assertEquals(CalendarioActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        JsonArray category = StandInRecords.events(udid, "openCategory");
        assertEquals("3", StandInRecords.str(category.get(0).getAsJsonObject(), "idCat"));

        // Real waiting, because the counter in saved_seconds must reach at least 5 whole seconds.
        Thread.sleep(5500);
        int counted = prefs.getInt("saved_seconds", 0);
        assertTrue(counted >= 5);
        toBackground(menu);
        JsonArray close = StandInRecords.events(udid, "closeApp");
        assertEquals(1, close.size());
        // The close event reports at least the seconds saved before the pause.
        assertTrue(Integer.parseInt(StandInRecords.str(close.get(0).getAsJsonObject(), "seconds")) >= counted);
    }

    @Test
    public void aRejectedKeyKeepsTheCountedTimeAndTheFirstInstallPending() throws Exception {
        // Committed before the menu opens, so start-up sees a key the backend refuses and 40
        // seconds already counted.
        prefs.edit().putString("X-API-KEY", "revoked-key").putInt("saved_seconds", 40).commit();
        ActivityController<MainActivity> menu = openMenu();
        assertEquals("revoked-key", prefs.getString("X-API-KEY", ""));
        assertTrue(prefs.getInt("saved_seconds", 0) >= 40);
        // Still false: the first-install report stays pending while the key is refused.
        assertFalse(prefs.getBoolean("is_first_install_analytics", false));
        toBackground(menu);
        assertTrue(prefs.getInt("saved_seconds", 0) >= 40);
        // Neither an open nor a close event was recorded for this device.
        assertEquals(0, StandInRecords.events(udid, "openApp").size() + StandInRecords.events(udid, "closeApp").size());
    }
}
