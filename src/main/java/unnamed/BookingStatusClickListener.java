/*
 * On click, starts a background request that sets the given booking's status to "3", with a
 * progress indicator shown.
 */
package unnamed;

import android.view.View;

import net.bridario.core.v2.booking.model.UserBooking;
import net.bridario.core.v2.ui.UserBookingActivity;

public final class BookingStatusClickListener implements View.OnClickListener {
    final UserBookingActivity activity;
    final UserBooking booking;

    public BookingStatusClickListener(UserBookingActivity activity, UserBooking booking) {
        this.activity = activity;
        this.booking = booking;
    }

    @Override
    public final void onClick(View view) {
        BookingStatusTask task = new BookingStatusTask(activity);
        task.setStatus("3");
        task.setBookingId(booking.getId());
        task.setBooking(booking);
        task.enableProgress();
        // A new task is built on every click, so repeated taps send repeated requests.
        task.execute("http://www.booking-api.example/api/booking/changeStatus");
    }
}
