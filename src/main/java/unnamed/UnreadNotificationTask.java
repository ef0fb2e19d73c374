/*
 * Inherits fetching, storing and notifying unchanged. Overriding chatIntent is enough, because
 * onPostExecute adds its extras and flags to whatever intent that method returns.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import net.bridario.core.v2.tablet.MainActivityTablet;

/** Push de chat en tablet: como UnreadMessagesTask, pero la notificacion abre MainActivityTablet ("chatTablet"). */
public final class UnreadNotificationTask extends UnreadMessagesTask {

    public UnreadNotificationTask(Context context) {
        super(context);
    }

    @Override
    protected Intent chatIntent() {
        return new Intent(context, MainActivityTablet.class).putExtra("chatTablet", true);
    }
}
