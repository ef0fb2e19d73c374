/*
 * Callback for a Facebook Graph user request that keeps a fragment and a session; when the request
 * completes it only looks up the active session, leaving the user and the response untouched.
 */
package unnamed;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import net.bridario.core.v2.tablet.fragments.DetailNotificationActivityTabletFragment;

public final class SessionUserCallback4 implements Request.GraphUserCallback {
    final DetailNotificationActivityTabletFragment fragment;
    final Session session;

    public SessionUserCallback4(DetailNotificationActivityTabletFragment fragment, Session session) {
        this.fragment = fragment;
        this.session = session;
    }

    @Override
    public final void onCompleted(GraphUser user, Response response) {
        Session.getActiveSession();
    }
}
