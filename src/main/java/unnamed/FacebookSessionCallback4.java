/*
 * Forwards Facebook session status changes to the detail activity's static
 * onFacebookSessionChanged handler, passing the held activity together with the session and its
 * new state.
 */
package unnamed;

import com.facebook.Session;
import com.facebook.SessionState;

import net.bridario.core.v1.m3.ui.DetailFidelizacionNotificationActivity;

public final class FacebookSessionCallback4 implements Session.StatusCallback
{

    final DetailFidelizacionNotificationActivity activity;

    public FacebookSessionCallback4(DetailFidelizacionNotificationActivity activity)
    {
        this.activity = activity;
    }

	@Override
	public final void call(Session session,
                        SessionState state, Exception exception) {
		// The exception argument is not passed on, so the handler learns of failures only through
		// the session state.
		DetailFidelizacionNotificationActivity.onFacebookSessionChanged(
                activity, session, state);
	}
}
