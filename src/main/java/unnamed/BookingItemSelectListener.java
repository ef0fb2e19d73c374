/*
 * Click handler that pulls the UserBooking out of the clicked view's tag and hands it to the
 * activity's showBookingDialog.
 */
package unnamed;

import android.view.View;

import net.bridario.core.v2.booking.model.UserBooking;
import net.bridario.core.v2.ui.AdminBookingActivity;

public final class BookingItemSelectListener implements View.OnClickListener {
    final AdminBookingActivity activity;

    public BookingItemSelectListener(AdminBookingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The view must carry a UserBooking as its tag for this cast to succeed.
        UserBooking phone = (UserBooking) v.getTag();
        activity.showBookingDialog(phone);
    }
}
