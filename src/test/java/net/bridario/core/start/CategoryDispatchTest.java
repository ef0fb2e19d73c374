/*
 * Exercises the phone category dispatcher by tapping each category row of the bundled config by
 * its title and inspecting the last intent the tap started. The first test clears the API key, so
 * the guarded types 10, 13, 14, 16 and 17 must start nothing and ask the user to register. The
 * second lets the key request finish and marks a user as logged in, and then those same types must
 * open their screens. Every extra key shares the prefix in X.
 */
package net.bridario.core.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v2.ui.MainActivity;
import net.bridario.packpr2752id4066.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import unnamed.Category;
import unnamed.ConfigUtils;
import unnamed.NotificationFilter;

/** The phone dispatcher (CategoryClickListener3) behind each category row of the bundled config. */
@RunWith(AppTestRunner.class)
public class CategoryDispatchTest {

    /**
     * Prefix of every extra key the dispatcher writes; each lookup joins it with the extra's own
     * name.
     */
    private static final String X = "com.bridario.puublix2.extra.";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Taps the row of category id and returns the last intent started, or null when the tap
     * started none. The toast is reset first, so a later toast check only sees what this tap
     * showed.
     */
    private Intent open(MainActivity a, int id) throws Exception {
        ShadowToast.reset();
        Category c = ConfigUtils.getConfig(app).categories.get(id);
        MainMenuTest.tap(a, c.title);
        // Support and booking types do further work after the tap, so the test waits for it to
        // settle before reading started intents.
        if (c.type.equals("support") || c.type.equals("booking")) AppStart.settle();
        List<Intent> s = Start.started(new ArrayList<>());
        return s.isEmpty() ? null : s.get(s.size() - 1);
    }

    /**
     * Gives a short label for an intent: the action and data for an implicit intent, or else the
     * simple class name. For example, net.bridario.core.v2.ui.WebActivity becomes WebActivity,
     * because the regex removes everything up to the last dot.
     */
    private static String target(Intent i) {
        return i.getComponent() == null ? i.getAction() + " " + i.getDataString() : i.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void eachTypeOpensItsScreenAndGuardedOnesAskToRegister() throws Exception {
        MainActivity a = MainMenuTest.menu(2);
        // An empty stored API key is the state in which the guarded types refuse to open.
        prefs.edit().putString("X-API-KEY", "").commit();
        assertNull("protected category has no row", MainMenuTest.text(a.getWindow().getDecorView(), "Socios"));

        Intent i = open(a, 4);
        assertEquals("NotificationsGalleryListActivity", target(i));
        // The gallery filter's first selection argument is the category id it lists.
        assertEquals("12", ((NotificationFilter) i.getSerializableExtra(X + "notification_filter")).getSelectionArgs()[0]);
        i = open(a, 3);
        assertEquals("CalendarioActivity", target(i));
        assertEquals(3, i.getIntExtra(X + "category_id", 0));
        MainMenuTest.tap(a, ConfigUtils.getConfig(app).categories.get(5).title);
        i = open(a, 6);
        assertEquals("WebActivity", target(i));
        assertEquals(6, i.getIntExtra(X + "web_activity_static_id", 0));
        i = open(a, 7);
        assertEquals("http://www.contenthost.example/pages/about", i.getStringExtra(X + "web_activity_url"));
        i = open(a, 8);
        assertEquals("RSSActivity", target(i));
        assertEquals("http://www.contenthost.example/rss/news", i.getStringExtra(X + "rss_activity_url"));
        assertEquals("ListEncuestasActivity", target(open(a, 15)));
        assertEquals("android.intent.action.VIEW http://www.media.example/videos/promo.mp4", target(open(a, 12)));
        assertEquals("android.intent.action.VIEW https://www.youtube.com/user/bridario", target(open(a, 9)));
        // Each guarded type must start no intent and show the must-register toast, checked one at
        // a time so a failure names the id.
        for (int guarded : new int[]{10, 13, 14, 16, 17}) {
            assertNull("no key / no user: " + guarded, open(a, guarded));
            assertEquals(app.getString(R.string.must_register), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void withKeyAndLoggedUserTheGuardedTypesOpen() throws Exception {
        MainActivity a = MainMenuTest.menu(2);
        AppStart.settle();
        // After settling, the key request task must have stored a non-empty key; the guarded types
        // depend on it.
        assertFalse("ApiKeyRequestTask stored a key", prefs.getString("X-API-KEY", "").isEmpty());
        // With a logged user and a device id present, the guarded types open their screens instead
        // of asking to register.
        prefs.edit().putBoolean("is_user_logged", true).putString("id_device", "2").commit();

        assertEquals("CalidadActivity", target(open(a, 10)));
        Intent map = open(a, 13);
        assertEquals("MapsActivity", target(map));
        assertEquals("1", map.getStringExtra(X + "map_activity_map_id"));
        assertEquals("FidelizacionActivity", target(open(a, 14)));
        assertEquals("ChatActivity", target(open(a, 16)));
        Intent booking = open(a, 17);
        assertEquals("UserBookingActivity", target(booking));
        assertEquals(17, booking.getIntExtra(X + "category_id", 0));
        // Opening the booking category must have stored isAdmin as false; the default of true
        // makes a missing key fail too.
        assertTrue(prefs.contains("isAdmin") && !prefs.getBoolean("isAdmin", true));
    }
}
