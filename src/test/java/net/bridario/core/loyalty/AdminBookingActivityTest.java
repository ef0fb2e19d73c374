/*
 * Drives the admin booking screen end to end against the backend. A fresh user books two days over
 * HTTP, the admin login is written to preferences, and the intent that the login screen starts
 * opens the admin screen. Each pending row is accepted or rejected through its action dialog. The
 * test then checks the server status and the list the row moved to. A remote update broadcast must
 * then pull a newly made booking into the pending list. The static helpers are also used by the
 * tablet booking test.
 */
package net.bridario.core.loyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v2.ui.AdminBookingActivity;
import net.bridario.core.v2.ui.BookingLoginActivity;
import net.bridario.packpr2752id4066.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class AdminBookingActivityTest {

    /**
     * Creates a reservation for the user with the three labelled fields the form sends. The day
     * string must later match the start of date_txt for booking() to find it.
     */
    static void book(String user, String day) throws Exception {
        Fixture.post("http://www.backend.example/api/booking/createReservation", "idUser", user, "idConfig", "801", "reservation",
                "[{\"label\":\"Fecha\",\"value\":\"" + day + "\"},{\"label\":\"Hora\",\"value\":\"10:00\"},{\"label\":\"Personas\",\"value\":\"2\"}]");
    }

    /**
     * Lists the user's reservations for the advertiser and returns the first one whose date_txt
     * begins with the day, or null if none does. On null, status() throws a NullPointerException.
     */
    static JSONObject booking(String user, String day) throws Exception {
        JSONArray r = new JSONObject(Fixture.post("http://www.backend.example/api/booking/index", "idAdvertiser", "4414", "idUser", user)[1]).getJSONArray("reservations");
        for (int i = 0; i < r.length(); i++) if (r.getJSONObject(i).getString("date_txt").startsWith(day)) return r.getJSONObject(i);
        return null;
    }

    static String status(String user, String day) throws Exception {
        return booking(user, day).getString("status");
    }

    /**
     * Returns the list child whose date text equals the day exactly, or null. Callers chain
     * findViewById onto the result, so a missing row throws there.
     */
    private static View row(ViewGroup list, String day) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (day.equals(((TextView) list.getChildAt(i).findViewById(R.id.date)).getText().toString())) return list.getChildAt(i);
        return null;
    }

    /**
     * Opens the row's action dialog and presses the accept or reject button. It then settles so
     * the server call and the list refresh finish before the asserts run.
     */
    private static void decide(AdminBookingActivity a, String day, int button) throws Exception {
        row(a.findViewById(R.id.poblarPendientes), day).findViewById(R.id.action).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        AppStart.settle();
    }

    @Test
    public void adminAcceptsAndRejectsPendingBookings() throws Exception {
        Fixture.config();
        String user = Fixture.user();
        book(user, "11/11/2032");
        book(user, "12/11/2032");
        Fixture.login("1", "admin@bridario-demo.example", "admin123");
        Robolectric.buildActivity(BookingLoginActivity.class).setup();
        AppStart.settle();
        AdminBookingActivity a = Robolectric.buildActivity(AdminBookingActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The count is read from the screen rather than fixed. After one accept and one reject it
        // must equal this value minus two, e.g. 7 becomes 5.
        int pending = Integer.parseInt(((TextView) a.findViewById(R.id.pendientesCount)).getText().toString());
        assertNotNull(row(a.findViewById(R.id.poblarPendientes), "11/11/2032"));

        decide(a, "11/11/2032", R.id.btnAceptar);
        // The server stores status 1 after an accept and 2 after a reject.
        assertEquals("1", status(user, "11/11/2032"));
        assertNotNull(row(a.findViewById(R.id.poblarAceptadas), "11/11/2032"));
        decide(a, "12/11/2032", R.id.btnRechazar);
        assertEquals("2", status(user, "12/11/2032"));
        assertNotNull(row(a.findViewById(R.id.poblarRechazadas), "12/11/2032"));
        assertEquals(String.valueOf(pending - 2), ((TextView) a.findViewById(R.id.pendientesCount)).getText().toString());

        // This booking is made over HTTP, not through the screen, so the broadcast has to make the
        // activity reload its lists.
        book(user, "15/11/2032");
        a.sendBroadcast(new Intent("com.bridario.puublix2.action.remote_update_booking"));
        AppStart.settle();
        assertNotNull(row(a.findViewById(R.id.poblarPendientes), "15/11/2032"));
        // After the reload, the accepted counter must still match the number of rows drawn in the
        // accepted list.
        assertEquals(Integer.parseInt(((TextView) a.findViewById(R.id.aceptadasCount)).getText().toString()),
                ((ViewGroup) a.findViewById(R.id.poblarAceptadas)).getChildCount());
    }
}
