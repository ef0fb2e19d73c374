/*
 * Broadcast receiver that forwards each intent it gets to the fragment's onActivityResult. It uses
 * request code 1 and result -1, which is Activity.RESULT_OK, so the broadcast reuses that result
 * path.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.bridario.core.v2.tablet.fragments.NotificationsListTabletFragment;

public final class RefreshReceiver extends BroadcastReceiver {

    public RefreshReceiver(NotificationsListTabletFragment notificationsListFragment) {
        this.fragment = notificationsListFragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.fragment.onActivityResult(1, -1, intent);
    }

    final NotificationsListTabletFragment fragment;
}
