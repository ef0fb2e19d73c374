/*
 * Completion handler for the feed dialog. publish builds the dialog from the notification's title
 * and description and attaches a new listener carrying the same notification and points flag.
 * onComplete then decides from the result bundle whether a post happened, and only then runs the
 * share tasks.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

import net.bridario.core.v1.commons.model.NotificationBase;
import net.bridario.packpr2752id4066.R;

/**
 * Publicacion de una notificacion en el muro de Facebook (feed dialog) desde las pantallas de
 * detalle. Si el post se publica se registra el share ("FB") y, en las de fidelizacion (points),
 * se piden los puntos con ShareNotificationTask, que muestra SharedDialog.
 */
public final class DetailFeedDialogListener implements WebDialog.OnCompleteListener {
    final Context context;
    final NotificationBase notification;
    /**
     * When true, a successful post also asks for loyalty points; the share report runs either way.
     */
    final boolean points;

    public DetailFeedDialogListener(Context context, NotificationBase notification, boolean points) {
        this.context = context;
        this.notification = notification;
        this.points = points;
    }

    /** Abre el dialogo de publicacion con el titulo y la descripcion de la notificacion. */
    public static void publish(Activity activity, Session session, NotificationBase notification, boolean points) {
        Bundle params = new Bundle();
        params.putString("name", notification.getTitle());
        params.putString("description", notification.getDescription());
        new WebDialog.FeedDialogBuilder(activity, session, params)
                .setOnCompleteListener(new DetailFeedDialogListener(activity, notification, points))
                .build().show();
    }

    @Override
    public void onComplete(Bundle values, FacebookException error) {
        // A post counts only when there is no error and the bundle holds a post_id. A result with
        // no error but no post_id gets no message at all.
        if (error == null && values != null && values.getString("post_id") != null) {
            Toast.makeText(context, R.string.facebook_confirm_publish, Toast.LENGTH_SHORT).show();
            if (points) {
                ShareNotificationTask shareLog = new ShareNotificationTask();
                shareLog.versionCode = String.valueOf(notification.getVersionCode());
                shareLog.network = "FB";
                shareLog.context = context;
                shareLog.execute();
            }
            ShareReporter reporter = new ShareReporter();
            reporter.context = context;
            reporter.shareType = "FB";
            reporter.pushId = notification.get_id();
            // Runs with an empty argument array, so everything it gets is in the fields set above.
            reporter.execute(new String[0]);
        } else if (error != null && !(error instanceof FacebookOperationCanceledException)) {
            Toast.makeText(context, R.string.facebook_error, Toast.LENGTH_SHORT).show();
        }
    }
}
