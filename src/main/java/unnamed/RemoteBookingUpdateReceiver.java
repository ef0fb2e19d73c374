/*
 * Broadcast receiver that reacts to the remote booking update action by clearing the booking
 * notification for this device. It then reloads reservations into the AdminBookingTabletFragment
 * without a progress dialog. With no network, it shows a short toast instead of reloading.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import net.bridario.core.v1.commons.components.GcmIntentService;
import net.bridario.core.v2.tablet.fragments.AdminBookingTabletFragment;
import net.bridario.packpr2752id4066.R;

public final class RemoteBookingUpdateReceiver extends BroadcastReceiver {

    final AdminBookingTabletFragment fragment;

    public RemoteBookingUpdateReceiver(AdminBookingTabletFragment adminbookingtabletfragment) {
        fragment = adminbookingtabletfragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Only this action is handled; any other action does nothing. The notification id comes
        // from GcmIntentService.bookingNoticeId for the fragment's device id.
        if (intent.getAction().equals("com.bridario.puublix2.action.remote_update_booking")) {
            ((NotificationManager)AdminBookingTabletFragment.contextOf(fragment).getSystemService("notification"))
                .cancel(GcmIntentService.bookingNoticeId(AdminBookingTabletFragment.getDeviceId(fragment)));
            // The reload starts only when AppUtils reports a network; any exception from creating
            // or starting the task is caught and dropped.
            if (AppUtils.isNetworkAvailable(AdminBookingTabletFragment.contextOf(fragment)))
                try {
                    ReservationsLoadTask task = new ReservationsLoadTask(fragment);
                    // Keeps this background refresh from creating a blocking progress dialog.
                    task.disableProgress();
                    task.execute(new String[] {
                        "http://www.service.example/api/booking/getReservations"
                    });
                } catch (Exception e) {}
            else
            Toast.makeText(AdminBookingTabletFragment.contextOf(fragment), R.string.no_dispone_de_una_conexion_activa_de_internet,Toast.LENGTH_SHORT)
            .show();
        }
    }
}
