/*
 * Click handler that reads the UserBooking from the clicked view's tag and opens it with the
 * activity's showBookingDialog.
 */
package unnamed;

import android.view.View;

import net.bridario.core.v2.booking.model.UserBooking;
import net.bridario.core.v2.ui.AdminBookingActivity;

public final class BookingItemTapListener implements View.OnClickListener {
    final AdminBookingActivity activity;

    public BookingItemTapListener(AdminBookingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The cast relies on the view's tag being a UserBooking.
        UserBooking phone = (UserBooking) v.getTag();
        activity.showBookingDialog(phone);
    }
}
