/*
 * Click handler that starts a BookingStatusUpdateTask for one booking and passes it the dialog
 * this listener was built with. Fragment, dialog and booking are fixed at construction, so every
 * click sends a status change for the same booking.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import net.bridario.core.v2.booking.model.UserBooking;
import net.bridario.core.v2.tablet.fragments.AdminBookingTabletFragment;

public final class CancelBookingListener implements android.view.View.OnClickListener {

    final AdminBookingTabletFragment fragment;
    final Dialog dialog;
    final UserBooking booking;

    public CancelBookingListener(AdminBookingTabletFragment adminbookingtabletfragment, Dialog dialog, UserBooking userbooking) {
        fragment = adminbookingtabletfragment;
        this.dialog = dialog;
        booking = userbooking;
    }

    @Override
    public final void onClick(View v) {
        // Each click builds its own task, so no task state carries over between clicks.
        BookingStatusUpdateTask task = new BookingStatusUpdateTask(fragment);
        task.setDialog(dialog);
        // The status is sent as the string "2"; ConfirmBookingListener takes the same steps with
        // "1".
        task.setStatus("2");
        task.setBookingId(booking.getId());
        task.setBooking(booking);
        task.cancel();
        task.execute(new String[] {
            "http://www.service.example/api/booking/changeStatus"
        });
    }
}
