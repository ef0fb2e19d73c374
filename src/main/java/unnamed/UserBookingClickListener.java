/*
 * Shows the details of the booking stored as the clicked view's tag. The view must carry a
 * UserBooking tag, because the cast fails for any other type.
 */
package unnamed;

import android.view.View;

import net.bridario.core.v2.booking.model.UserBooking;
import net.bridario.core.v2.ui.UserBookingActivity;

public final class UserBookingClickListener implements View.OnClickListener {
    final UserBookingActivity activity;

    public UserBookingClickListener(UserBookingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.showBookingInfo((UserBooking) view.getTag());
    }
}
