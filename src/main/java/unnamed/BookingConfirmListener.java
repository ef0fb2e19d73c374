/*
 * Click handler that starts an UpdateBookingTask to set this booking's status to "2". It hands the
 * task the activity, the dialog, the booking and its id, and turns on the task's progress display.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import net.bridario.core.v2.booking.model.UserBooking;
import net.bridario.core.v2.ui.AdminBookingActivity;

public final class BookingConfirmListener implements View.OnClickListener {
    final AdminBookingActivity activity;
    final Dialog dialog;
    final UserBooking booking;

    public BookingConfirmListener(AdminBookingActivity activity, Dialog dialog, UserBooking booking) {
        this.activity = activity;
        this.dialog = dialog;
        this.booking = booking;
    }

    @Override
    public final void onClick(View v) {
        UpdateBookingTask task = new UpdateBookingTask(activity);
        task.setDialog(dialog);
        task.setStatus("2");
        task.setBookingId(booking.getId());
        task.setBooking(booking);
        task.enableProgress();
        // All setters run before execute, so the task is fully configured when it starts; it posts
        // to the changeStatus endpoint.
        task.execute(new String[]{"https://www.backend.example/api/booking/changeStatus"});
    }
}
