package net.bridario.core.v1.commons.customcontrols;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.android.Facebook;

import net.bridario.packpr2752id4066.R;

import unnamed.FileLogger;
import unnamed.FacebookButtonLoginListener;
import unnamed.FacebookButtonPublishListener;
import unnamed.FacebookWallPost;
import unnamed.PostData;
import unnamed.SocialPublisher;

/**
 * Custom button for Facebook integration. Accomplish not only for logging in Facebook but also for publishing
 * a post in your Facebook profile. For that purpose, we provide you a class called FacebookWallPost you have
 * to instance. Then call the method sendPost.
 *
 * public void onClickFacebook(View view) {
 *     FacebookWallPost event = new FacebookWallPost();
 *     event.titleInfo = getString(R.string.app_name);
 *     event.subtitleInfo = "...."
 *     event.descriptionInfo = "...."
 *     event.linkInfo = "...."
 *     event.urlMainPictureInfo = "...."
 *     facebookButton.sendPost(event, "Title Dialogo", "No name generic error", getApplicationContext());
 * }
 */
public class FacebookButton extends Button implements SocialPublisher {

    /* Custom Object */
    private SharedPreferences preferences;
    private Facebook facebook;

    /* Internal references */
    private Activity activity;
    private int requestCode;

    /* Static accessors */
    public static SharedPreferences getPreferences(FacebookButton facebookButton) {
        return facebookButton.preferences;
    }

    public static Facebook getFacebook(FacebookButton facebookButton) {
        return facebookButton.facebook;
    }

    /* Constructors */
    public FacebookButton(Context context) {
        super(context);
    }

    public FacebookButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FacebookButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /*
     * @param params[0]: Activity
     * @param params[1]: int requestCode
     */
    public final void initialize(Object... objects) {
        // Must run before any other method here, since preferences, facebook and activity stay
        // null until then. objects[0] must be an Activity and objects[1] a non-null Integer, or
        // the casts throw.
        this.activity = (Activity)objects[0];
        this.requestCode = (Integer)objects[1];
        this.preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        this.facebook = new Facebook("YOUR_FACEBOOK_APP_ID");

    }

    @Override
    public final boolean isLoggedIn() {

        // Restores a session saved in the default shared preferences. A missing token or a zero
        // expiry leaves the Facebook object's current values in place rather than clearing them.
        String access_token = preferences.getString("access_token", null);
        long expires = preferences.getLong("access_expires", 0);

        if(access_token != null){
            facebook.setAccessToken(access_token);
        }

        if(expires != 0){
            facebook.setAccessExpires(expires);
        }

        FileLogger.log("Facebook Session valid: " + String.valueOf(facebook.isSessionValid()));
        // The Facebook SDK decides validity from the token and expiry set above.
        return facebook.isSessionValid();


    }

    /*
     * Only works with objects of class FacebookWallPost
     */
    @Override
    public final void publish(final PostData data, final String errorMessage, final String dialogTitle, final Context context) {

        // The cast sits outside the try, so any other PostData type throws ClassCastException to
        // the caller.
        FacebookWallPost postData = (FacebookWallPost)data;

        Bundle params = new Bundle();
        params.putString("name", postData.titleInfo);

        // Only the caption is optional; the other keys are put even when their values are null.
        if(postData.subtitleInfo != null) {
            params.putString("caption", postData.subtitleInfo);
        }

        params.putString("description", postData.descriptionInfo);
        params.putString("picture", postData.urlMainPictureInfo);
        params.putString("link", postData.linkInfo);

        try {
            facebook.dialog(activity, "feed", params, new FacebookButtonPublishListener(this, errorMessage, context));
        } catch (Exception e) {
            // Failures opening the feed dialog are logged and shown as a toast, not rethrown.
            FileLogger.logException(e);
            showToast(R.string.facebook_error);
        }

    }

    @Override
    public final void sendPost(final PostData postData, final String errorMessage, final String dialogTitle, final Context context) {

        // Asks for the publish_actions permission and hands the post and both message texts to the
        // login listener.
        facebook.authorize(
                activity,
                new String[]{"publish_actions"},
                1,
                new FacebookButtonLoginListener(this, postData, errorMessage, dialogTitle, context)
        );

    }

    public Facebook getFacebookIntance(){
        return facebook;
    }

    public final void showToast(final int textID){

        // Relies on the Activity set in initialize.
        Toast.makeText(activity, textID, Toast.LENGTH_LONG).show();

    }

}
