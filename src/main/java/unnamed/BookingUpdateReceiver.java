/*
 * Refreshes the booking admin screen when a booking-update broadcast arrives. It cancels the
 * matching booking notification, then either runs a FetchBookingsTask against the reservations
 * endpoint without a progress dialog or, when the network is down, shows a no-connection toast.
 * Broadcasts with any other action are ignored.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import net.bridario.core.v1.commons.components.GcmIntentService;
import net.bridario.core.v2.ui.AdminBookingActivity;
import net.bridario.packpr2752id4066.R;

public final class BookingUpdateReceiver extends BroadcastReceiver {
    /**
     * Screen whose context, device id and booking lists the refresh reads and rebuilds.
     */
    final AdminBookingActivity activity;

    public BookingUpdateReceiver(AdminBookingActivity adminBookingActivity) {
        this.activity = adminBookingActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.bridario.puublix2.action.remote_update_booking")) {
            ((NotificationManager) AdminBookingActivity.getContext(this.activity).getSystemService("notification"))
                    .cancel(GcmIntentService.bookingNoticeId(AdminBookingActivity.getDeviceId(this.activity)));
            // The notification whose id is the device id, or its hash when it is not a decimal
            // int (as in GcmIntentService), is cancelled before the refresh.
            if (AppUtils.isNetworkAvailable(AdminBookingActivity.getContext(this.activity))) {
                // Any exception from building or starting the task is caught and dropped, so the
                // screen keeps its current bookings.
                try {
                    FetchBookingsTask fetchBookingsTask = new FetchBookingsTask(this.activity);
                    fetchBookingsTask.disableProgress();
                    fetchBookingsTask.execute("https://www.app-backend.example/api/booking/getReservations");
                } catch (Exception e) {
                }
            } else {
                Toast.makeText(AdminBookingActivity.getContext(this.activity), R.string.no_dispone_de_una_conexion_activa_de_internet, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
