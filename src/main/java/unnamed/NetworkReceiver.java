/*
 * Listens for connectivity change broadcasts, logs whether the network was lost or restored, and
 * starts a content sync through the given service when it comes back.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import net.bridario.core.v1.commons.components.ContentSyncService;

public final class NetworkReceiver extends BroadcastReceiver {

    final ContentSyncService service;

    public NetworkReceiver(ContentSyncService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A broadcast without this extra counts as connected, so it also triggers a sync.
        boolean noConnection = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

        if (noConnection)
            FileLogger.log("(networkListener) Se ha perdido la conexion de red");
        else {
            FileLogger.log("(networkListener) Se ha establecido la conexion de red");
            ContentSyncService.launchSync(service);
        }
    }
}
