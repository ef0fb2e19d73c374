package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;

import net.bridario.core.v1.commons.customcontrols.FacebookButton;
import net.bridario.packpr2752id4066.R;

/**
 * Receives the result of the login dialog shown from a FacebookButton. On success it stores the
 * session and publishes the post it was built for.
 */
public final class FacebookButtonLoginListener implements DialogListener {

    /**
     * The view which start this task.
     */
    final FacebookButton button;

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
     * @param view        the button
     * @param postData    the post data
     * @param cap         the caption
     * @param referenceId the referenceId
     * @param ctx         the context
     */
    public FacebookButtonLoginListener(final FacebookButton view, final PostData postData,
                                       final String cap, final String referenceId,
                                       final Context ctx) {
        /* Set the button. */
        button = view;
        // Kept only so that the post can be published with the same caption and link
        // once login completes.
        post = postData;
        caption = cap;
        link = referenceId;
        context = ctx;
    }

    /**
     * The token and expiry are written to the button's preferences before the post is published,
     * so the saved session is already in place.
     */
    @Override
    public final void onComplete(final Bundle values) {
        /* Open the preferences file. */
        final SharedPreferences.Editor editor = FacebookButton.getPreferences(button).edit();
        /* Save the access token. */
        editor.putString("access_token", FacebookButton.getFacebook(button).getAccessToken());
        /* Save the token expiry. */
        editor.putLong("access_expires", FacebookButton.getFacebook(button).getAccessExpires());
        /* Save the changes. */
        ApplyPrefsHelper.apply(editor);
        /* Publish the post. */
        button.publish(post, caption, link, context);
    }

    /**
     * Login failed: the user sees the error toast and the session is left unchanged.
     */
    @Override
    public final void onFacebookError(final FacebookError error) {
        /* Show the error toast. */
        button.showToast(R.string.facebook_error);
        error.getMessage();
    }

    @Override
    public final void onError(final DialogError error) {
        /* Show the error toast. */
        button.showToast(R.string.facebook_error);
    }

    /**
     * A cancelled login keeps the current state and shows nothing.
     */
    @Override
    public final void onCancel() {
    }
}
