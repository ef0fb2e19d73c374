/*
 * Facebook session status callback that passes only the new SessionState on to the tablet
 * activity's dispatchSessionState; the session object and any exception passed in are never read.
 */
package unnamed;

import com.facebook.Session;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionState;

import net.bridario.core.v2.tablet.MainActivityTablet;

/**
 * Passes Facebook session state changes to the main tablet activity.
 */
public final class FacebookSessionCallback6 implements StatusCallback {

	final MainActivityTablet tablet;


	public FacebookSessionCallback6(final MainActivityTablet tablet) {
		super();
		this.tablet = tablet;
	}


	@Override
	public final void call(final Session session, final SessionState state,
			final Exception exception) {
		tablet.dispatchSessionState(state);
	}

}
