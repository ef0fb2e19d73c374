package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;

import net.bridario.core.v1.commons.customcontrols.FacebookTextView;
import net.bridario.packpr2752id4066.R;

/**
 * Receives the result of the login dialog shown from a FacebookTextView. On success it stores the
 * session and publishes the same post.
 */
public final class FacebookTextLoginListener implements DialogListener {

    /**
     * The view which start this task.
     */
    final FacebookTextView view;

    /**
     * The post data for create the post in the wall.
     */
    final PostData post;

    /**
     * The caption of the facebook post.
     */
    final String caption;

    /**
     * The link of the facebook post.
     */
    final String link;

    /**
     * The context to use.
     */
    final Context context;

    /**
     * Constructor.
     *
     *
     * @param textView    the text view
     * @param postData    the post data
     * @param cap         the caption
     * @param referenceId the referenceId
     * @param ctx         the context
     */
    public FacebookTextLoginListener(final FacebookTextView textView, final PostData postData,
                                     final String cap, final String referenceId,
                                     final Context ctx) {
        /* Set the view. */
        view = textView;
        // Kept only so that the post can be published with the same caption and link
        // after login.
        post = postData;
        caption = cap;
        link = referenceId;
        context = ctx;
    }

    /**
     * The token and expiry are written to the view's preferences before the post is published,
     * so the new session is saved first.
     */
    @Override
    public final void onComplete(final Bundle values) {
        /* Open the preferences file. */
        final SharedPreferences.Editor editor = FacebookTextView.getPreferences(view).edit();
        /* Save the access token. */
        editor.putString("access_token", FacebookTextView.getFacebook(view).getAccessToken());
        /* Save the token expiry. */
        editor.putLong("access_expires", FacebookTextView.getFacebook(view).getAccessExpires());
        /* Save the changes. */
        ApplyPrefsHelper.apply(editor);
        /* Publish the post. */
        view.publish(post, caption, link, context);
    }

    /**
     * Login failed: the error toast is shown and the stored session stays as it was.
     */
    @Override
    public final void onFacebookError(final FacebookError error) {
        /* Show the error toast. */
        view.showToast(R.string.facebook_error);
        error.getMessage();
    }

    @Override
    public final void onError(final DialogError error) {
        /* Show the error toast. */
        view.showToast(R.string.facebook_error);
    }

    /**
     * A cancelled login changes nothing and shows nothing.
     */
    @Override
    public final void onCancel() {
    }
}
