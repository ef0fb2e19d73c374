/*
 * Checks where the booking login screen sends each kind of logged user. An admin goes to the admin
 * screen with category 17 and a reservations JSON of five keys, and isAdmin is set. An ordinary
 * user goes to the booking form with isAdmin cleared. An unpaid module starts nothing and shows
 * the server's message.
 */
package net.bridario.core.loyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v2.ui.AdminBookingActivity;
import net.bridario.core.v2.ui.BookingLoginActivity;
import net.bridario.core.v2.ui.UserBookingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class BookingLoginActivityTest {

    /**
     * Starts the login screen, waits for it to settle and takes the next started intent from the
     * application, or null if nothing was started. Each call consumes one intent, so it must
     * follow the preference changes it tests.
     */
    private Intent route() throws Exception {
        Robolectric.buildActivity(BookingLoginActivity.class).setup();
        AppStart.settle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void adminGetsTheReservationsAndUserTheBookingForm() throws Exception {
        Fixture.config();
        Fixture.login("1", "admin@bridario-demo.example", "admin123");
        Intent admin = route();
        assertEquals(AdminBookingActivity.class.getName(), admin.getComponent().getClassName());
        assertEquals(17, admin.getIntExtra("com.bridario.puublix2.extra.category_id", 0));
        assertEquals(5, new JSONObject(admin.getStringExtra("json_info_reservations")).length());
        assertTrue(Fixture.prefs().getBoolean("isAdmin", false));

        // This overwrites the admin login in preferences, so the second route sees an ordinary
        // user.
        Fixture.user();
        Intent user = route();
        assertEquals(UserBookingActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(17, user.getIntExtra("com.bridario.puublix2.extra.category_id", 0));
        assertFalse(Fixture.prefs().getBoolean("isAdmin", true));
    }

    @Test
    public void unpaidBookingModuleShowsTheServerMessage() throws Exception {
        // The server reports advertiser 4415's booking module as unpaid, so no screen opens and
        // its message comes back as a toast.
        Fixture.config("4415");
        Fixture.user();
        assertNull(route());
        assertEquals("The booking module is pending payment", ShadowToast.getTextOfLatestToast());
    }
}
