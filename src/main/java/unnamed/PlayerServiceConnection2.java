/*
 * Binds PlayerFragment to its media service. On connect it casts the binder to ServiceBinder,
 * stores the service on the fragment, registers the fragment as its listener, marks it bound and
 * refreshes the toggle state. On disconnect it only clears the bound flag and leaves the service
 * reference in place.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import net.bridario.core.v2.ui.PlayerFragment;

public final class PlayerServiceConnection2 implements ServiceConnection {
	final PlayerFragment fragment;

	public PlayerServiceConnection2(PlayerFragment playerFragment) {
		fragment = playerFragment;
	}

	public final void onServiceConnected(ComponentName service, IBinder binderImp) {
		FileLogger.log("service connected");
		ServiceBinder binderMine = (ServiceBinder) binderImp;
		PlayerFragment.setMediaService(fragment, binderMine.getService());
		PlayerFragment.getMediaService(fragment).setListener(fragment);
		PlayerFragment.setBound(fragment, true);
		PlayerFragment.refreshToggleState(fragment);
	}

	public final void onServiceDisconnected(ComponentName name) {
		PlayerFragment.setBound(fragment, false);
	}
}
