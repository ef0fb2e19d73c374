/*
 * Click handler that takes the UserBooking held in the clicked view's tag and shows it through the
 * activity's showBookingDialog.
 */
package unnamed;

import android.view.View;

import net.bridario.core.v2.booking.model.UserBooking;
import net.bridario.core.v2.ui.AdminBookingActivity;

public final class BookingItemClickListener implements View.OnClickListener {
    final AdminBookingActivity activity;

    public BookingItemClickListener(AdminBookingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The cast expects the view's tag to hold a UserBooking.
        UserBooking phone = (UserBooking) v.getTag();
        activity.showBookingDialog(phone);
    }
}
