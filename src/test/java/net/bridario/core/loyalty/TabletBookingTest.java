/*
 * Repeats the booking flows on the tablet main screen, where the Reservas menu row shows an admin
 * or user booking fragment. Each test builds the tablet first, then writes the login and calls
 * updateLoginUi before tapping the row. It reuses the admin test's helpers to create bookings and
 * read their server status.
 */
package net.bridario.core.loyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.tablet.fragments.AdminBookingTabletFragment;
import net.bridario.core.v2.tablet.fragments.UserBookingTabletFragment;
import net.bridario.packpr2752id4066.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class TabletBookingTest {

    /**
     * Same exact-date lookup as in the admin test; it returns null when the list has no such row.
     */
    private static View row(ViewGroup list, String day) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (day.equals(((TextView) list.getChildAt(i).findViewById(R.id.date)).getText().toString())) return list.getChildAt(i);
        return null;
    }

    @Test
    public void adminAcceptsAPendingBooking() throws Exception {
        MainActivityTablet a = Fixture.tablet();
        String user = Fixture.user();
        AdminBookingActivityTest.book(user, "13/11/2032");
        Fixture.login("1", "admin@bridario-demo.example", "admin123");
        // The login is written after the tablet starts, so updateLoginUi makes the menu see the
        // admin before the tap.
        a.updateLoginUi();
        View root = Fixture.open(a, "Reservas", AdminBookingTabletFragment.class).getView();
        assertTrue(Fixture.prefs().getBoolean("isAdmin", false));
        row(root.findViewById(R.id.poblarPendientes), "13/11/2032").findViewById(R.id.action).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAceptar).performClick();
        AppStart.settle();
        assertEquals("1", AdminBookingActivityTest.status(user, "13/11/2032"));
        // The accepted row must leave the pending list, not just appear in the accepted one.
        assertNull(row(root.findViewById(R.id.poblarPendientes), "13/11/2032"));
        assertNotNull(row(root.findViewById(R.id.poblarAceptadas), "13/11/2032"));
    }

    @Test
    public void userBooksFromTheFormSeesTheAnswerAndCancels() throws Exception {
        MainActivityTablet a = Fixture.tablet();
        String user = Fixture.user();
        a.updateLoginUi();
        View root = Fixture.open(a, "Reservas", UserBookingTabletFragment.class).getView();
        assertFalse(Fixture.prefs().getBoolean("isAdmin", true));
        root.findViewById(R.id.btnReservar).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup fields = dialog.findViewById(R.id.layoutFields);
        String[] values = {"14/11/2032", "20:00", "3"};
        // Fills the first three EditText children in order with the date, time and number of
        // people, skipping other kinds of child.
        for (int i = 0, n = 0; i < fields.getChildCount() && n < 3; i++)
            if (fields.getChildAt(i) instanceof EditText) ((EditText) fields.getChildAt(i)).setText(values[n++]);
        dialog.findViewById(R.id.btnSolicitar).performClick();
        AppStart.settle();
        ViewGroup bookings = root.findViewById(R.id.layoutBookings);
        View booked = row(bookings, "14/11/2032");
        // Both sides are upper-cased so the check ignores the row's letter case.
        assertEquals(a.getString(R.string.pendiente).toUpperCase(), ((TextView) booked.findViewById(R.id.status)).getText().toString().toUpperCase());
        // Accepts the booking on the server as user 1. The broadcast below then makes the fragment
        // reload its list.
        Fixture.post("http://www.backend.example/api/booking/changeStatus", "idUser", "1", "status", "1",
                "idBooking", AdminBookingActivityTest.booking(user, "14/11/2032").getString("id"));
        a.sendBroadcast(new Intent("com.bridario.puublix2.action.remote_update_booking"));
        AppStart.settle();
        // The row is looked up again after the reload rather than reusing the old view.
        booked = row(bookings, "14/11/2032");
        assertEquals(a.getString(R.string.aceptada).toUpperCase(), ((TextView) booked.findViewById(R.id.status)).getText().toString().toUpperCase());
        // Tapping an accepted booking's action cancels it, and its status shows anulada.
        booked.findViewById(R.id.action).performClick();
        AppStart.settle();
        assertEquals(a.getString(R.string.anulada).toUpperCase(), ((TextView) row(bookings, "14/11/2032").findViewById(R.id.status)).getText().toString().toUpperCase());
    }

    @Test
    public void bookingNeedsALoginAndAnEnabledModule() throws Exception {
        MainActivityTablet a = Fixture.tablet();
        // Nobody is logged in yet, so the tap shows must_register and no fragment.
        assertNull(Fixture.open(a, "Reservas", UserBookingTabletFragment.class));
        assertEquals(a.getString(R.string.must_register), ShadowToast.getTextOfLatestToast());

        // The server reports booking as disabled for advertiser 4416, and the toast carries the
        // server's text.
        Fixture.config("4416");
        Fixture.user();
        a.updateLoginUi();
        assertNull(Fixture.open(a, "Reservas", UserBookingTabletFragment.class));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Booking is not enabled for this app"));
    }
}
