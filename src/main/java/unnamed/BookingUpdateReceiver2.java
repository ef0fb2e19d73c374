/*
 * Handles the remote booking-update broadcast. It dismisses the booking notification for this
 * device, clears the activity's booking list and, when a network is available, reloads the
 * bookings in the background with no progress indicator. Broadcasts with any other action are
 * ignored.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import net.bridario.core.v1.commons.components.GcmIntentService;
import net.bridario.core.v2.ui.UserBookingActivity;
import net.bridario.packpr2752id4066.R;

public final class BookingUpdateReceiver2 extends BroadcastReceiver {
    final UserBookingActivity activity;

    public BookingUpdateReceiver2(UserBookingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.bridario.puublix2.action.remote_update_booking")) {
            ((NotificationManager) UserBookingActivity.resolveContext(activity).getSystemService("notification")).cancel(GcmIntentService.bookingNoticeId(UserBookingActivity.getDeviceId(activity)));
            // The list is cleared before the network check, so when offline the user sees an empty
            // list and a toast rather than the old entries.
            UserBookingActivity.clearBookings(activity);
            if (!AppUtils.isNetworkAvailable(UserBookingActivity.resolveContext(activity))) {
                Toast.makeText(UserBookingActivity.resolveContext(activity), R.string.no_dispone_de_una_conexion_activa_de_internet, Toast.LENGTH_SHORT).show();
                return;
            }
            // Any exception while creating or starting the load task is swallowed, and the list
            // stays empty.
            try {
                BookingLoadTask mLoadTask = new BookingLoadTask(activity);
                mLoadTask.setShowProgress(false);
                mLoadTask.execute("http://www.booking-api.example/api/booking/index");
            } catch (Exception e) {
            }
        }
    }
}
