/*
 * Walks a user through the booking screen for category 17. The form is first refused while
 * required fields are empty, then filled through the date, time and party-size dialogs. The new
 * booking row's status then moves from pending to accepted by a backend call, and to cancelled by
 * the row's own action button. Outside status changes reach the screen only through the
 * remote_update_booking broadcast, so the test posts the change, sends that broadcast, and settles
 * before reading the row.
 */
package net.bridario.core.loyalty;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v2.ui.UserBookingActivity;
import net.bridario.packpr2752id4066.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class UserBookingActivityTest {

    /**
     * Presses the dialog's positive button and idles the main looper. This lets the dialog's
     * callback write into the form field before the next assertion reads it.
     */
    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void userBooksFromTheFormSeesTheAnswerAndCancels() throws Exception {
        Fixture.config();
        String user = Fixture.user();
        Intent intent = new Intent(Fixture.context(), UserBookingActivity.class).putExtra("com.bridario.puublix2.extra.category_id", 17);
        UserBookingActivity a = Robolectric.buildActivity(UserBookingActivity.class, intent).setup().get();
        AppStart.settle();
        assertEquals("Reserva de mesa", ((TextView) a.findViewById(R.id.titleBooking)).getText().toString());
        LinearLayout bookings = a.findViewById(R.id.layoutBookings);
        assertEquals(0, bookings.getChildCount());

        a.findViewById(R.id.btnReservar).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout fields = dialog.findViewById(R.id.layoutFields);
        // The form holds eight children. The date, time and people fields are reached at positions
        // 1, 3 and 5, so the clicks below depend on this layout order.
        assertEquals(8, fields.getChildCount());
        fields.getChildAt(1).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 5 shows as 06 in the field text.
        date.updateDate(2031, 5, 20);
        ok(date);
        assertEquals("20/06/2031", ((EditText) fields.getChildAt(1)).getText().toString());
        dialog.findViewById(R.id.btnSolicitar).performClick();
        // Only the date is filled, so the request is refused with the parametros2 message. The
        // booking list stays empty until the second attempt.
        assertEquals(a.getString(R.string.parametros2), ShadowToast.getTextOfLatestToast());

        fields.getChildAt(3).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(21, 30);
        ok(time);
        fields.getChildAt(5).performClick();
        AlertDialog people = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checking item 3 selects a party of four, because the field shows one more than the
        // zero-based list position.
        people.getListView().setItemChecked(3, true);
        ok(people);
        assertEquals("4", ((EditText) fields.getChildAt(5)).getText().toString());
        dialog.findViewById(R.id.btnSolicitar).performClick();
        AppStart.settle();
        assertEquals(a.getString(R.string.reservas_solicitada), ShadowToast.getTextOfLatestToast());
        assertEquals(1, bookings.getChildCount());
        assertEquals("20/06/2031", ((TextView) bookings.getChildAt(0).findViewById(R.id.date)).getText().toString());
        assertEquals("21:30", ((TextView) bookings.getChildAt(0).findViewById(R.id.time)).getText().toString());
        // Status labels are shown upper-cased, so each expected resource string is upper-cased to
        // match.
        assertEquals(a.getString(R.string.pendiente).toUpperCase(), ((TextView) bookings.getChildAt(0).findViewById(R.id.status)).getText().toString());

        // Accepts the booking directly on the backend. The booking id is looked up through
        // AdminBookingActivityTest.booking by user and date, and status 1 produces the aceptada
        // label checked below.
        Fixture.post("http://www.backend.example/api/booking/changeStatus", "idUser", "1", "status", "1",
                "idBooking", AdminBookingActivityTest.booking(user, "20/06/2031").getString("id"));
        a.sendBroadcast(new Intent("com.bridario.puublix2.action.remote_update_booking"));
        AppStart.settle();
        assertEquals(a.getString(R.string.aceptada).toUpperCase(), ((TextView) bookings.getChildAt(0).findViewById(R.id.status)).getText().toString());

        // The row's action button cancels the booking, which switches its status to the anulada
        // label.
        bookings.getChildAt(0).findViewById(R.id.action).performClick();
        AppStart.settle();
        assertEquals(a.getString(R.string.anulada).toUpperCase(), ((TextView) bookings.getChildAt(0).findViewById(R.id.status)).getText().toString());
    }
}
