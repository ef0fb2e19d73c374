/*
 * Opens the details of the booking stored as the clicked view's tag. The tag must be a UserBooking
 * or the cast throws ClassCastException; a null tag is passed on as null.
 */
package unnamed;

import android.view.View;

import net.bridario.core.v2.booking.model.UserBooking;
import net.bridario.core.v2.tablet.fragments.UserBookingTabletFragment;

public final class ReservationTagClickListener implements View.OnClickListener {
    final UserBookingTabletFragment fragment;

    public ReservationTagClickListener(UserBookingTabletFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        UserBooking userBooking = (UserBooking) view.getTag();
        fragment.showBookingInfo(userBooking);
    }
}
