/*
 * Forwards every Facebook session state change to PreRegisterActivity's static
 * notifySessionStateChanged, passing only the state; the session, the exception and the stored
 * activity go unused.
 */
package unnamed;

import com.facebook.Session;
import com.facebook.SessionState;

import net.bridario.core.v2.ui.PreRegisterActivity;

public final class FacebookSessionCallback7 implements Session.StatusCallback {
	final PreRegisterActivity activity;

	public FacebookSessionCallback7(PreRegisterActivity preRegisterActivity) {
		activity = preRegisterActivity;
	}

	public final void call(Session session, SessionState state, Exception exception) {
		PreRegisterActivity.notifySessionStateChanged(state);
	}
}
