/*
 * Click handler that shows the fragment's booking dialog for the UserBooking that the clicked view
 * carries as its tag.
 */
package unnamed;

import android.view.View;

import net.bridario.core.v2.booking.model.UserBooking;
import net.bridario.core.v2.tablet.fragments.AdminBookingTabletFragment;

public final class BookingOpenListener implements android.view.View.OnClickListener {

    final AdminBookingTabletFragment fragment;

    public BookingOpenListener(AdminBookingTabletFragment adminbookingtabletfragment) {
        fragment = adminbookingtabletfragment;
    }

    @Override
    public final void onClick(View view) {
        // A tag of any other type throws ClassCastException here; a null tag reaches
        // showBookingDialog as null.
        UserBooking booking = (UserBooking) view.getTag();
        fragment.showBookingDialog(booking);
    }
}
