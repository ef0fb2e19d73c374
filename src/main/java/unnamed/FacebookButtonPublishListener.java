package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;

import net.bridario.core.v1.commons.customcontrols.FacebookButton;
import net.bridario.packpr2752id4066.R;

/**
 * Receives the result of the publish dialog shown from a FacebookButton. Only a completed dialog
 * that carries a post_id counts as published.
 */
public final class FacebookButtonPublishListener implements DialogListener {

    /**
     * The view which start this task.
     */
    final FacebookButton button;

    /**
     * The view_code of the notification.
     */
    final String message;

    /**
     * The context to use.
     */
    final Context context;

    /**
     * Constructor.
     *
     *
     * @param view the FacebookButton executing the process
     */
    public FacebookButtonPublishListener(final FacebookButton view, final String string, final Context ctx) {
        /* Set the view. */
        button = view;
        // An empty message means there is nothing to log. The field is compared with equals, so it
        // must not be null.
        message = string;
        context = ctx;
    }

    /**
     * A null post_id means nothing was posted: no toast is shown and no log is sent.
     */
    @Override
    public final void onComplete(final Bundle values) {
        /* Get the post_id of facebook. */
        final String string = values.getString("post_id");
        /* If the post was successful.*/
        if (string != null) {
            /* Show the message of confirmation. */
            button.showToast(R.string.facebook_confirm_publish);
            /* If there is a view_code to send. */
            if (!message.equals("")) {
                /* Instance the log share task. */
                final ShareNotificationTask logTask = new ShareNotificationTask();
                /* Set the data. */
                logTask.setVersionCode(message);
                // "FB" tags the share log entry with the network it came from.
                logTask.setNetwork("FB");
                logTask.setContext(context);
                /* Execute the task. */
                logTask.execute(new String[0]);
            }
        }
    }

    @Override
    public final void onFacebookError(final FacebookError error) {
        /* Show the error message. */
        button.showToast(R.string.facebook_error);
    }

    @Override
    public final void onError(final DialogError error) {
        /* Show the error message. */
        button.showToast(R.string.facebook_error);
    }

    @Override
    public final void onCancel() {
        /* Do nothing. */
    }
}
