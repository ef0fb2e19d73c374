/*
 * Click handler that reads the UserBooking stored as the clicked view's tag and passes it to the
 * activity's showBookingDialog.
 */
package unnamed;

import android.view.View;

import net.bridario.core.v2.booking.model.UserBooking;
import net.bridario.core.v2.ui.AdminBookingActivity;

public final class BookingCardClickListener implements View.OnClickListener {
    final AdminBookingActivity activity;

    public BookingCardClickListener(AdminBookingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The cast assumes the view's tag was set to a UserBooking.
        UserBooking phone = (UserBooking) v.getTag();
        activity.showBookingDialog(phone);
    }
}
