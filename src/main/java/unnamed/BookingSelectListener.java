/*
 * Click handler that opens the booking dialog on the AdminBookingTabletFragment for the
 * UserBooking tagged on the clicked view.
 */
package unnamed;

import android.view.View;

import net.bridario.core.v2.booking.model.UserBooking;
import net.bridario.core.v2.tablet.fragments.AdminBookingTabletFragment;

public final class BookingSelectListener implements android.view.View.OnClickListener {

    final AdminBookingTabletFragment fragment;

    public BookingSelectListener(AdminBookingTabletFragment adminbookingtabletfragment) {
        fragment = adminbookingtabletfragment;
    }

    @Override
    public final void onClick(View v) {
        // The cast requires the view's tag to be a UserBooking; a view without one passes null to
        // the dialog.
        UserBooking booking = (UserBooking) v.getTag();
        fragment.showBookingDialog(booking);
    }
}
