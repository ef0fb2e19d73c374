/*
 * Reacts to the remote booking-update broadcast: cancels the booking notification, refreshes the
 * fragment, and reloads bookings quietly when a network is available or shows a no-connection
 * toast when it is not. Broadcasts with any other action are ignored.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import net.bridario.core.v1.commons.components.GcmIntentService;
import net.bridario.core.v2.tablet.fragments.UserBookingTabletFragment;
import net.bridario.packpr2752id4066.R;

public final class RemoteUpdateReceiver extends BroadcastReceiver {
    final UserBookingTabletFragment fragment;

    public RemoteUpdateReceiver(UserBookingTabletFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The notification id is the device id when it is a decimal int, otherwise its hash.
        if (intent.getAction().equals("com.bridario.puublix2.action.remote_update_booking")) {
            ((NotificationManager) UserBookingTabletFragment.getFragmentContext(fragment).getSystemService("notification")).cancel(GcmIntentService.bookingNoticeId(UserBookingTabletFragment.getDeviceId(fragment)));
            // refresh runs first, before LoadBookingsTask appends the new fields and bookings to
            // the fragment's lists.
            UserBookingTabletFragment.refresh(fragment);
            if (AppUtils.isNetworkAvailable(UserBookingTabletFragment.getFragmentContext(fragment))) {
                try {
                    LoadBookingsTask loadBookingsTask = new LoadBookingsTask(fragment);
                    // With progress off, neither onPreExecute nor onPostExecute touches the
                    // fragment's progressDialog.
                    loadBookingsTask.setShowProgress(false);
                    loadBookingsTask.execute(new String[]{"https://www.booking-api.example/api/booking/index"});
                } catch (Exception ex) {
                }
            }
            else {
                // Without a network the notification is still cancelled and the fragment
                // refreshed; only the reload is skipped.
                Toast.makeText(UserBookingTabletFragment.getFragmentContext(fragment), R.string.no_dispone_de_una_conexion_activa_de_internet, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
