package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;

import net.bridario.core.v1.commons.customcontrols.FacebookTextView;
import net.bridario.packpr2752id4066.R;

/**
 * Receives the result of the publish dialog shown from a FacebookTextView. On success it sends a
 * share event and, when a link is set, a share log entry.
 */
public final class FacebookTextPublishListener implements DialogListener {

    /**
     * The view which start this task.
     */
    final FacebookTextView view;

    /**
     * The context to use.
     */
    final Context context;

    /**
     * The notification ID for share event task.
     */
    final String caption;

    /**
     * The view_code of the notification.
     */
    final String link;

    /**
     * Constructor.
     *
     *
     * @param textView the FacebookTextView executing the process
     */
    public FacebookTextPublishListener(final FacebookTextView textView, final Context ctx,
                                       final String cap, final String string) {
        /* Set the view. */
        view = textView;
        // The caption field is what is sent as the push id for the share event.
        context = ctx;
        caption = cap;
        link = string;
    }

    /**
     * A null post_id means nothing was posted: no toast, no event and no log.
     */
    @Override
    public final void onComplete(final Bundle values) {
        /* Get the post_id of facebook. */
        final String string = values.getString("post_id");
        /* If the post was successful.*/
        if (string != null) {
            /* Show the message of confirmation. */
            view.showToast(R.string.facebook_confirm_publish);
            // The share event is sent on every successful post, whether or not link is empty.
            final ShareReporter eventTask = new ShareReporter();
            /* Set the data. */
            eventTask.setContext(context);
            eventTask.setShareType("FB");
            eventTask.setPushId(caption);
            /* Execute the task. */
            eventTask.execute(new String[0]);
            /* If there is a view_code to send. */
            if (!link.equals("")) {
                /* Instance the log share task. */
                final ShareNotificationTask logTask = new ShareNotificationTask();
                /* Set the data. */
                logTask.setVersionCode(link);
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
        view.showToast(R.string.facebook_error);
    }

    @Override
    public final void onError(final DialogError error) {
        /* Show the error message. */
        view.showToast(R.string.facebook_error);
    }

    @Override
    public final void onCancel() {
        /* Do nothing. */
    }
}
