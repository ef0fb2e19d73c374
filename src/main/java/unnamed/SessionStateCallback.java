/*
 * Forwards each Facebook session status change for a DetailNotificationActivityTabletFragment to
 * that class's static onSessionStateChanged handler.
 */
package unnamed;

import com.facebook.Session;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionState;

import net.bridario.core.v2.tablet.fragments.DetailNotificationActivityTabletFragment;

public final class SessionStateCallback implements StatusCallback {
	
	final DetailNotificationActivityTabletFragment fragment;
	
	public SessionStateCallback(DetailNotificationActivityTabletFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void call(final Session session, final SessionState state, final Exception exception) {
		// Only the session and state are passed on; the exception argument is dropped.
		DetailNotificationActivityTabletFragment.onSessionStateChanged(fragment, session, state);
	}
}
