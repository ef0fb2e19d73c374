/*
 * Links the player fragment to its media service. On connection it stores the service, registers
 * the fragment as its listener, marks it bound and refreshes the play toggle; on disconnection it
 * only clears the bound flag.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import net.bridario.core.v2.tablet.fragments.PlayerTabletFragment;

public final class PlayerServiceConnection implements ServiceConnection {
    final PlayerTabletFragment fragment;

    public PlayerServiceConnection(PlayerTabletFragment playerTabletFragment) {
        this.fragment = playerTabletFragment;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        FileLogger.log("service connected");
        // The cast requires the service's onBind to return a ServiceBinder; any other binder type
        // throws ClassCastException here.
        ServiceBinder serviceBinder = (ServiceBinder) iBinder;
        PlayerTabletFragment.setMediaService(this.fragment, serviceBinder.getService());
        PlayerTabletFragment.getMediaService(this.fragment).setListener(this.fragment);
        PlayerTabletFragment.setBound(this.fragment, true);
        this.fragment.updateToggleState();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        // The stored service reference is left in place, so callers rely on the bound flag to know
        // whether it is usable.
        PlayerTabletFragment.setBound(this.fragment, false);
    }
}
