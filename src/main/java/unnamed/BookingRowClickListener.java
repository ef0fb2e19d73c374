/*
 * Click handler that gets the UserBooking tagged on the clicked view and passes it to the
 * activity's showBookingDialog.
 */
package unnamed;

import android.view.View;

import net.bridario.core.v2.booking.model.UserBooking;
import net.bridario.core.v2.ui.AdminBookingActivity;

public final class BookingRowClickListener implements View.OnClickListener {
    final AdminBookingActivity activity;

    public BookingRowClickListener(AdminBookingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The cast assumes the tag on the view is a UserBooking.
        UserBooking phone = (UserBooking) v.getTag();
        activity.showBookingDialog(phone);
    }
}
