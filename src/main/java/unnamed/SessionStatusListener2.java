/*
 * Facebook session status callback that forwards each session and state change to the fragment's
 * handleSessionState. The exception argument is not passed on, so errors are seen only through the
 * state.
 */
package unnamed;

import com.facebook.Session;
import com.facebook.SessionState;

import net.bridario.core.v2.tablet.fragments.DetailFidelizacionNotificationTabletFragment;

public final class SessionStatusListener2 implements Session.StatusCallback {
	
	final DetailFidelizacionNotificationTabletFragment fragment;
	
	public SessionStatusListener2(
			DetailFidelizacionNotificationTabletFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void call(com.facebook.Session session, SessionState state, Exception exception) {
		DetailFidelizacionNotificationTabletFragment.handleSessionState(fragment, session, state);
	}

}
