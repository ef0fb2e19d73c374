/*
 * Sends a status change for one booking when clicked: configures a BookingStatusTask with status
 * code "3", the booking and its id, then runs it against the change-status endpoint.
 */
package unnamed;

import android.view.View;

import net.bridario.core.v2.booking.model.UserBooking;
import net.bridario.core.v2.tablet.fragments.UserBookingTabletFragment;

public final class ChangeStatusClickListener implements View.OnClickListener {
    final UserBookingTabletFragment fragment;
    final UserBooking booking;

    public ChangeStatusClickListener(UserBookingTabletFragment fragment, UserBooking booking) {
        this.fragment = fragment;
        this.booking = booking;
    }

    @Override
    public final void onClick(View view) {
        BookingStatusTask task = new BookingStatusTask(fragment);
        task.setStatus("3");
        task.setBookingId(booking.getId());
        task.setBooking(booking);
        // Every setter runs before execute, so the task holds all its values when it starts.
        task.markCancelled();
        task.execute(new String[]{"https://www.booking-api.example/api/booking/changeStatus"});
    }
}
